// Stand-in for the device-id SDK entry point (b3.a_2).
package b3

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

object a_2 {
    @Volatile private var deviceId = ""
    @Volatile private var installId = ""
    private var listener: e_2? = null

    fun a(listener: e_2) { this.listener = listener }
    fun c(): String = deviceId
    fun e(): String = installId

    fun h(ctx: Context, config: q_2) {
        val sp = ctx.getSharedPreferences("b3", Context.MODE_PRIVATE)
        deviceId = id(sp, "did")
        installId = id(sp, "iid")
        config.callback?.invoke(deviceId, null)
        listener?.b(deviceId, installId, "")
    }

    private fun id(sp: SharedPreferences, key: String): String =
        sp.getString(key, null) ?: UUID.randomUUID().toString().also { sp.edit().putString(key, it).apply() }
}
