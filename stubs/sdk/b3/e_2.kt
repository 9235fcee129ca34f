// Stand-in for the device-id SDK listener (b3.e_2).
package b3

import org.json.JSONObject

interface e_2 {
    fun b(deviceId: String, installId: String, otherId: String)
    fun c(blackBox: String, installId: String)
    fun e(bFallBack: Boolean, deviceId: String?, blackBox: String, installId: String,
          jsonObject: String, appVersion: String, bindError: String)
    fun d(bFallBack: Boolean, jsonObject: JSONObject)
    fun f(bFallBack: Boolean, data: JSONObject?)
}
