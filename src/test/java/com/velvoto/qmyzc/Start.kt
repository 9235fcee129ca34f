/*
 * Polls the launched app 300 times, each after AppRun.idle(100) and a 10 ms sleep, follows any
 * newly started activity, and builds one line from the screen text, any showing AlertDialog and
 * the latest toast.
 */
package com.velvoto.qmyzc

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The app's start (not part of the test run): runs the app with the server stand-in and prints each screen. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        AppRun.prepare()
        var activity: Activity = AppRun.launch()
        var shown = ""
        repeat(300) {
            AppRun.idle(100)
            Thread.sleep(10)
            AppRun.openStarted()?.let { activity = it }
            val dialog = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
            val screen = AppRun.screen(activity) + (dialog?.let { " [dialog] " + AppRun.texts(it.window!!.decorView) } ?: "") +
                (ShadowToast.getTextOfLatestToast()?.let { " [toast] $it" } ?: "")
            // Printing only when that line changes gives one output line per distinct state.
            if (screen != shown) println(screen.also { shown = it })
        }
    }
}
