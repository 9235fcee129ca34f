// Stand-in for the Bytedance analytics log (com.bytedance.applog.AppLog).
package com.bytedance.applog

import android.util.Log
import org.json.JSONObject

object AppLog {
    /**
     * This stub only writes the event to Log; nothing is recorded for upload, unlike the analytics
     * SDK.
     */
    fun onEventV3(name: String, params: JSONObject?) {
        Log.d("AppLog", "$name $params")
    }
}
