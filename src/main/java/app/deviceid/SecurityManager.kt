/*
 * Keeps the device id, install id, app key and channel as process-wide state and passes them to
 * the session built through c_2. init assigns deviceId and installId from a_2.c() and a_2.e() and
 * starts background polling when the device id is empty. The polling path and registerListener
 * both end in setIds, which pushes new ids into the session found by appKey and reports "init"
 * again. report always forwards the scene to that session and, for a non-zero dtype with a known
 * device id, also posts the ids through HttpClient. appKey and channel must be set before init or
 * initSdk, since both read them.
 */
package app.deviceid

import android.content.Context
import android.util.Log
import b3.a_2
import b3.e_2
import b3.q_2
import com.dreamlin.base.ui.BaseApplication
import com.dreamlin.device.DeviceInfo
import com.velvoto.qmyzc.global.GlobalInstance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import o6.HttpClient
import org.json.JSONObject
import s6.SdkCore
import u3.a_2.a_3
import u3.c_2

object SecurityManager {

    /**
     * A non-empty value is also logged; an empty value is stored without logging.
     */
    var deviceId: String = ""
        set(value) {
            field = value
            if (value.length > 0) {
                Log.d("BytedanceSecurity", "" + value)
            }
        }

    private var installId: String = ""

    var appKey: String = ""

    var channel: String = ""

    /**
     * Lazy, so SdkCore.instance() is first called by the first report that reaches the HTTP post.
     */
    private val sdkCore by lazy {
        SdkCore.instance()
    }
    private val httpClient by lazy {
        HttpClient(sdkCore)
    }

    fun init(context: Context) {
        deviceId = a_2.c()
        // init does not wait for the retry; it carries on with the empty id, and setIds supplies
        // the real one later.
        if (deviceId.isNullOrEmpty()) {
            launchInit()
        }
        installId = a_2.e()

        // configure and start the report session
        val builder = a_3(appKey, channel)
        // The builder gets whatever ids exist now, which may still be empty.
        builder.c(deviceId)
        builder.e(1)
        builder.d(DeviceInfo.info())
        builder.f(installId)
        c_2.b(context, builder.g())

        // record
        report("init")
    }

    // retries every 3 seconds until a device id is available
    private fun launchInit() {
        // Each attempt starts a new GlobalScope coroutine not tied to any lifecycle, and there is
        // no attempt limit, so polling goes on until a_2.c() is non-empty.
        GlobalScope.launch(Dispatchers.Default) {
            delay(3000)
            deviceId = a_2.c()
            // installId is refreshed on every attempt but reaches setIds only together with a
            // non-empty deviceId.
            installId = a_2.e()
            if (deviceId.isNotEmpty()) {
                setIds(deviceId, installId)
            } else {
                launchInit()
            }
        }
    }

    /**
     * Builds q_2 from appKey and DeviceInfo.info(), attaches a callback that logs info and prints
     * any error, and passes it to a_2.h with the application context.
     */
    fun initSdk() {
        val sdkConfig = q_2(
            appKey,
            DeviceInfo.info()
        )
        sdkConfig.J0 { info, e ->
            Log.d("BytedanceSecurity", "" + info)
            e?.printStackTrace()
        }
        sdkConfig.D0(true)
        sdkConfig.O0(0)
        a_2.h(BaseApplication.context(), sdkConfig)
    }

    /**
     * deviceId is assigned before the session calls, so if c_2.a(appKey) gives null, the caught
     * NullPointerException leaves deviceId updated and skips report.
     */
    fun setIds(bdeviceID: String, installID: String) {
        try {
            val session = c_2.a(appKey)
            deviceId = bdeviceID
            session.b(bdeviceID)
            session.c(installID)
            report("init")
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Of the callbacks, only b and e forward ids to setIds, and e does so only when deviceId is
     * non-null; c, d and f ignore their arguments.
     */
    fun registerListener() {
        a_2.a(object : e_2 {
            override fun b(deviceId: String, installId: String, otherId: String) {
                setIds(deviceId, installId)
            }

            override fun c(blackBox: String, installId: String) {

            }

            override fun e(
                bFallBack: Boolean,
                deviceId: String?,
                blackBox: String,
                installId: String,
                jsonObject: String,
                appVersion: String,
                bindError: String
            ) {
                if (null != deviceId) {
                    setIds(deviceId, installId)
                }
            }

            override fun d(bFallBack: Boolean, jsonObject: JSONObject) {
            }

            override fun f(bFallBack: Boolean, data: JSONObject?) {
            }
        })
    }

    /**
     * Example: report("pay", 3) passes "pay" to the session, then, if deviceId is non-empty, posts
     * dtype 3, subDType -1 and transId "".
     */
    fun report(scene: String, dtype: Int = 0, dysn: String? = null, subDType: Int? = null) {
        try {
            c_2.a(appKey)?.a(scene)

            // only non-zero types are also sent to the server
            if (dtype == 0) {
                return
            }
            // With an empty deviceId nothing is posted and nothing is retried.
            if (deviceId.isNotEmpty()) {

                httpClient.invoke(
                    hashMapOf(
                        "url" to "https://api.example/sf/rk/cs",
                        "product" to "",
                        "" to "android",
                        "userId" to GlobalInstance.userId(),
                        "did" to deviceId,
                        "dtype" to dtype,
                        "subDType" to (subDType ?: -1),
                        "transId" to (dysn ?: ""),
                    ), GlobalScope, {
                        // The first branch prints the error's stack trace; the second only logs.
                        it.fold({
                            it.printStackTrace()
                        }, {
                            Log.d("BytedanceSecurity", "")
                        })
                    })
            }
        } catch (ex: Exception) {
            // Any exception, including from the session lookup, is printed and swallowed, so
            // report never throws to its caller.
            ex.printStackTrace()
        }
    }

}
