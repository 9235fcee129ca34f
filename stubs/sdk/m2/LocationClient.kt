// Stand-in for the Baidu location client (m2.LocationClient), backed by Android's LocationManager.
package m2

import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.baidu.location.BDLocation

class LocationClient(private val ctx: Context) {
    private var listener: ConfigRequester? = null
    /**
     * This stub stores the option but never reads it, so the coordinate type set by j and the scan
     * span set by r change nothing. The Baidu client applies its options when it locates.
     */
    private var option: LocationClientOption? = null
    private var started = false

    fun X(listener: ConfigRequester) { this.listener = listener }
    fun Z(option: LocationClientOption) { this.option = option }

    fun a0() {
        started = true
        val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val fix = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
            .firstNotNullOfOrNull {
                try {
                    lm.getLastKnownLocation(it)
                } catch (e: SecurityException) {
                    null
                }
            }
        val location = if (fix == null) {
            BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 62, null)
        } else {
            val address = runCatching {
                @Suppress("DEPRECATION")
                Geocoder(ctx).getFromLocation(fix.latitude, fix.longitude, 1)?.firstOrNull()?.getAddressLine(0)
            }.getOrNull()
            BDLocation(fix.latitude, fix.longitude, 61, LocationResult(address))
        }
        Handler(Looper.getMainLooper()).post {
            if (started) listener?.onReceiveLocation(location)
        }
    }

    fun b0() { started = false }
}
