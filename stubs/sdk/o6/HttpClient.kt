// Stand-in for the security SDK HTTP client (o6.HttpClient) and its result.
package o6

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import s6.SdkCore
import util.HostConfig

class HttpResult(private val body: String?, private val error: Throwable?) {
    fun <R> fold(onError: (Throwable) -> R, onSuccess: (String) -> R): R =
        if (error != null) onError(error) else onSuccess(body.orEmpty())
}

class HttpClient(private val core: SdkCore) {
    fun invoke(map: Map<String, Any?>, scope: CoroutineScope, callback: (HttpResult) -> Unit) {
        scope.launch(Dispatchers.IO) {
            callback(try {
                HttpResult(post(map), null)
            } catch (e: Exception) {
                HttpResult(null, e)
            })
        }
    }

    private fun post(map: Map<String, Any?>): String {
        var url = map["url"].toString()
        if (url.startsWith(API)) url = HostConfig.remoteBaseUrl().trimEnd('/') + "/" + url.removePrefix(API)
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(JSONObject(map - "url").toString().toByteArray()) }
            val code = conn.responseCode
            if (code !in 200..299) throw IOException("HTTP $code")
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }

    private companion object {
        const val API = "https://api.example/"
    }
}
