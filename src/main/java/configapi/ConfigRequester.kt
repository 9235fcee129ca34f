/*
 * Fetches the remote config for a device in a GlobalScope coroutine on the main dispatcher. The
 * callback gets the parsed answer or the exception's message, on the main thread.
 */
package configapi

import android.content.Context
import configlistener.ConfigCallback
import configmodel.ConfigResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import network.ReportExecutor

object ConfigRequester {
    fun request(
        context: Context, userId: String?, channel: String, deviceId: String, appVersion: String,
        callback: ConfigCallback<ConfigResponse>
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            val response = try {
                ReportExecutor.Holder.api().config(deviceId)
            } catch (e: Exception) {
                // return@launch ends the coroutine after onFailed, so onSuccess is never also
                // called.
                return@launch callback.onFailed(e.message)
            }
            callback.onSuccess(response)
        }
    }
}
