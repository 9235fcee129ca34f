/*
 * Keeps one location client and the latest fix in process-wide state, and passes each result to
 * the registered filters. start() creates the client, attaches the listener, applies the options
 * and then starts the client. On a successful fix the listener stores the coordinates and address,
 * then stops and drops the client. Filters are called after every result and are removed when they
 * return true.
 */
package location

import com.baidu.location.BDLocation
import com.velvoto.qmyzc.application.App
import m2.ConfigRequester
import m2.LocationClient
import m2.LocationClientOption
import m2.LocationResult
import utils.LogUtil

object LocationManager {
    private var client: LocationClient? = null
    /**
     * Both start at 0.0 and change only on a successful fix. A 0.0/0.0 pair is reported to filters
     * as forced.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    @JvmField
    var address: String = ""
    var lastLocation: LocationResult? = null

    @JvmStatic
    private val locationListener = LocationListener()

    private val callbacks = mutableListOf<LocationFilter>()

    val currentLatitude: Double
        get() = latitude
    val currentLongitude: Double
        get() = longitude

    /**
     * Null and already registered callbacks are ignored, so each filter is held once.
     */
    fun addCallback(callback: LocationFilter?) {
        if (callback != null) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback)
            }
        }
    }

    // Builds the client options and hands them to the current client
    fun applyOptions() {
        val option = LocationClientOption()
        option.n(LocationClientOption.LocationMode.Battery_Saving)//设置定位模式
        option.m(true)
        option.j("bd09ll") //设置坐标类型
        option.q(0)
        option.p(true)
        option.o(true)
        option.l(false)
        option.a(true)
        option.r(5 * 60 * 1000)
        option.k(false)

        // Does nothing while client is null, so calling this before start() has no effect.
        client?.Z(option)
    }

    fun start(): LocationManager {
        try {
            client = LocationClient(App.instance)
            client?.X(locationListener)
            applyOptions()
            client?.a0()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    fun clearCallbacks() {
        try {
            callbacks.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The listener also calls this after a successful fix, so another fix needs a fresh start().
     */
    fun stop() {
        if (client != null) {
            client?.b0()
            client = null
        }
    }

    interface LocationFilter {
        fun shouldRemove(
            latitude: Double,
            longitude: Double,
            address: String,
            forced: Boolean
        ): Boolean
    }

    class LocationListener : ConfigRequester() {

        override fun onReceiveLocation(location: BDLocation) {
            val fixLatitude = location.t()
            val fixLongitude = location.w()
            val locCode = location.u()

            // A latitude of Double.MIN_VALUE marks a failed fix, and the stored coordinates and
            // address keep their earlier values.
            if (fixLatitude == Double.MIN_VALUE) {
                setLocationFailed(true)
                LogUtil.log("定位失败, 错误码:$locCode")
            } else {
                latitude = fixLatitude
                longitude = fixLongitude
                lastLocation = location.q()
                lastLocation?.let {
                    if (it.j != null) {
                        address = it.j
                    }
                }
                setLocationFailed(false)
                stop()
            }
            val size = callbacks.size
            // Walks from the end so that removing the current filter does not shift the ones not
            // yet visited.
            for (i in size - 1 downTo 0) {
                val locationFilter = callbacks[i]

                // forced is true for code 62 or when both coordinates are 0.0, because && binds
                // before ||. A failure before any fix therefore passes 0.0, 0.0 with forced true.
                val removed =
                    locationFilter.shouldRemove(
                        latitude,
                        longitude,
                        address,
                        locCode == 62 || latitude == 0.0 && longitude == 0.0
                    )
                if (removed) callbacks.remove(locationFilter)
            }
        }
    }

    private fun setLocationFailed(locationFailed: Boolean) {
    }
}
