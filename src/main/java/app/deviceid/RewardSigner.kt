/*
 * Joins the current user id (empty if null), a millisecond timestamp and the reward fields with
 * dashes, logs the payload and result, and RSA-encrypts it through RsaEncryptor; any exception
 * returns "".
 */
package app.deviceid

import android.util.Log
import com.velvoto.qmyzc.global.GlobalInstance

object RewardSigner {
    fun sign(
        rewardType: Int = 0,
        reward: String = "0",
        extra: String = "",
        isTest: Boolean = false
    ): String {
        try {
            val ts = System.currentTimeMillis()
            // Example: no user, rewardType 2, reward "5", extra "" gives "-<ts>-2-5-".
            val payload =
                "${GlobalInstance.userId() ?: ""}-${ts}-${rewardType}-${reward}-${extra}"
            Log.d("Security", payload)
            val result = RsaEncryptor.encryptData(payload, isTest) ?: ""
            Log.d("Security", result)
            return result
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ""
    }
}
