// Stand-in for the security report SDK sessions (u3.c_2).
package u3

import android.content.Context
import android.util.Log
import java.util.concurrent.ConcurrentHashMap

object c_2 {
    private val sessions = ConcurrentHashMap<String, Session>()

    fun b(ctx: Context, config: a_2) {
        sessions[config.appKey] = Session(config)
    }

    fun a(appKey: String): Session = sessions[appKey]!!

    class Session(private val config: a_2) {
        @Volatile private var deviceId = config.deviceId
        @Volatile private var installId = config.installId

        fun a(scene: String) {
            Log.d("Security", "$scene app=${config.appKey} did=$deviceId iid=$installId")
        }

        fun b(deviceId: String) { this.deviceId = deviceId }
        fun c(installId: String) { this.installId = installId }
    }
}
