package tracking

import com.bytedance.applog.AppLog
import org.json.JSONObject

/**
 * Sends named events to the AppLog SDK, with string parameters packed into a JSON object.
 * trackEvent sends an empty object, and when two pairs share a key the later one wins.
 */
object PageTracker {
    private fun send(event: String, vararg params: Pair<String, String>) =
        AppLog.onEventV3(event, JSONObject(params.toMap()))

    fun trackPage(page: String) = send("page_show", "page" to page)

    fun trackClick(page: String, item: String, action: String) =
        send("click", "page" to page, "item" to item, "action" to action)

    fun trackEvent(event: String) = send(event)

    fun trackLabel(event: String, label: String) = send(event, "label" to label)

    fun trackStatus(event: String, status: String) = send(event, "status" to status)
}
