// Stand-in for the security report SDK config and its builder (u3.a_2, u3.a_2.a_3).
package u3

class a_2(val appKey: String, val channel: String, val deviceId: String, val type: Int, val info: String, val installId: String) {
    class a_3(private val appKey: String, private val channel: String) {
        private var deviceId = ""
        private var type = 0
        private var info = ""
        private var installId = ""

        fun c(deviceId: String) = apply { this.deviceId = deviceId }
        fun e(type: Int) = apply { this.type = type }
        fun d(info: String) = apply { this.info = info }
        fun f(installId: String) = apply { this.installId = installId }
        fun g() = a_2(appKey, channel, deviceId, type, info, installId)
    }
}
