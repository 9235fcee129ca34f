/*
 * Test helpers that drive the app under Robolectric against a local server. prepare resets the
 * server data and grants permissions, and launch or openStarted bring activities up. until polls a
 * condition while running the main looper, so background work and UI tasks both move on.
 */
package com.velvoto.qmyzc

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import com.google.gson.JsonObject
import com.dreamlin.device.DeviceInfo
import com.velvoto.qmyzc.entity.AccessKey
import com.velvoto.qmyzc.global.GlobalInstance
import kotlinx.coroutines.runBlocking
import network.ReportExecutor
import privacy.AgreementState
import androidx.fragment.app.FragmentActivity
import com.velvoto.qmyzc.business.splash.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stand.LocalServer
import java.time.Duration

/** Runs the app in Robolectric as Android would: the launcher activity, then each activity it starts. */
object AppRun {
    /**
     * Started once on first use and shared by every test in the run.
     */
    val server: LocalServer by lazy { LocalServer.start() }
    /**
     * A copy of the server's data taken at first use, before any test edits it, so prepare can
     * restore it.
     */
    private val defaultData by lazy { server.data.toString() }

    fun prepare(edit: JsonObject.() -> Unit = {}) {
        server.load(defaultData)
        server.data.edit()
        // Every media source reports a length of one minute, so video views can play.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // These are granted up front, so requests for them come back granted without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.POST_NOTIFICATIONS
        )
    }

    fun launch(intent: Intent? = null): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun until(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        // The condition is checked before each wait, so one that is already true returns at once.
        // Past the timeout, it throws IllegalStateException with "timed out".
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The sleep lets server and IO threads make progress, then idle runs the main-looper
            // work they posted.
            Thread.sleep(5)
            idle()
        }
    }

    /** Starts the activity the app asked for last, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun openStarted(): Activity? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let {
        // Takes the started intent and builds its activity through the full lifecycle. Returns
        // null when nothing was started.
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
    }

    fun dialog(): AlertDialog {
        until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Only peeks, which leaves the intent for a later openStarted.
     */
    fun started(): String? = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.component?.className

    /** A user who agreed before and holds the token the server gave this device. */
    fun returningUser(change: AccessKey.() -> AccessKey = { this }) {
        // Logs in for real against the local server. change can then alter the key before it is
        // saved, for example with { copy(guest = true) }.
        AgreementState.agree()
        GlobalInstance.saveAccessKey(runBlocking { ReportExecutor.Holder.api().login(DeviceInfo.getDeviceId()) }.change())
    }

    fun texts(view: View): List<String> = when {
        // A hidden view gives nothing, and neither does anything under it. Blank texts are
        // dropped, and leaf views that are not text views add nothing.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screen(activity: Activity): String {
        val page = (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.lastOrNull { it.isVisible }
        return "${activity.javaClass.simpleName} / ${page?.javaClass?.simpleName ?: "-"}: " +
            texts(activity.window.decorView).joinToString(" | ")
    }
}
