// Stand-in for the ad SDK splash loader (adloader.SplashAdLoader): shows a placeholder view.
package adloader

import adcallback.SplashAdCallbackBase
import adsdk.AdInitializer
import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

class SplashAdLoader private constructor(
    private val activity: Activity,
    private val container: ViewGroup,
    private val id: Int,
    private val callback: SplashAdCallbackBase
) {
    private var failed: () -> Unit = {}
    private var success: () -> Unit = {}
    private var closed = false

    fun onFailed(block: () -> Unit) = apply { failed = block }
    fun onSuccess(block: () -> Unit) = apply { success = block }

    fun show() {
        if (id <= 0 || !AdInitializer.initialized) return failed()
        val view = TextView(activity).apply {
            text = "广告"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(0xFFCC5500.toInt())
            setOnClickListener { close() }
        }
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        success()
        callback.onAdShow()
        Handler(Looper.getMainLooper()).postDelayed({ close() }, 3000)
    }

    private fun close() {
        if (closed) return
        closed = true
        callback.onAdClose()
    }

    companion object {
        fun create(
            activity: Activity,
            scene: String,
            type: Int,
            container: ViewGroup,
            id: Int,
            callback: SplashAdCallbackBase
        ) = SplashAdLoader(activity, container, id, callback)
    }
}
