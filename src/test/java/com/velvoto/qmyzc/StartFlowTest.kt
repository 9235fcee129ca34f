/*
 * Robolectric tests of the SplashActivity start path. Each test prepares AppRun, launches the
 * splash and waits on its current fragment or on AppRun.started() naming the game activity, then
 * clicks the agreement, login or dialog buttons by id. They cover a first start, declining, a
 * returning user, a stale token, back presses, directEnter and a notification extra, and
 * SplashActivity.stop() runs after each test.
 */
package com.velvoto.qmyzc

import android.Manifest
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import android.os.Process
import android.view.View
import com.velvoto.qmyzc.business.splash.LoginFragment
import com.velvoto.qmyzc.business.splash.PopupAgreement
import com.velvoto.qmyzc.business.splash.SplashActivity
import com.velvoto.qmyzc.entity.CommonConfig
import com.velvoto.qmyzc.global.GlobalInstance
import org.cocos2dx.javascript.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    private val game = AppActivity::class.java.name

    @Before
    fun setUp() = AppRun.prepare()

    @After
    fun tearDown() = SplashActivity.stop()

    private fun SplashActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun firstStartShowsAgreementThenLoginThenGame() {
        val splash = AppRun.launch()
        // The loading view is visible right after launch, before any fragment has shown.
        assertEquals(View.VISIBLE, splash.binding.loadingLayout.loadingView.visibility)
        AppRun.until { splash.currentFragment is PopupAgreement }
        splash.click(R.id.btnAgree)
        AppRun.until { splash.currentFragment is LoginFragment }
        splash.click(R.id.btnLogin)
        AppRun.until { AppRun.started() == game }
        assertFalse(GlobalInstance.needLogin())
        // The splash is expected to finish itself only some time after the game starts, so
        // isFinishing is checked after a 2000 wait.
        AppRun.idle(2_000)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun decliningTheAgreementEndsTheApp() {
        val splash = AppRun.launch()
        AppRun.until { splash.currentFragment is PopupAgreement }
        splash.click(R.id.btnDisagree)
        // Declining must kill the app's own process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun returningUserGoesToTheGameWithoutLogin() {
        AppRun.returningUser()
        val splash = AppRun.launch()
        AppRun.until { AppRun.started() == game }
        // A returning user never sees a splash fragment.
        assertNull(splash.currentFragment)
    }

    @Test
    fun expiredTokenShowsExitDialogWhosePositiveButtonGoesHome() {
        AppRun.returningUser { copy(token = "stale") }
        AppRun.launch()
        val dialog = AppRun.dialog()
        // A stale token must show the info_exit dialog, as the second text in its window, and its
        // positive button must still lead to the game.
        assertEquals(dialog.context.getString(R.string.info_exit), AppRun.texts(dialog.window!!.decorView)[1])
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.until { AppRun.started() == game }
    }

    @Test
    fun backTwiceLeavesAndTheAgreementTakesThePress() {
        val splash = AppRun.launch()
        AppRun.until { splash.currentFragment is PopupAgreement }
        splash.onBackPressed()
        // While the agreement popup is shown, back is taken by it: the popup stays and the
        // activity keeps running.
        assertTrue(splash.currentFragment is PopupAgreement && !splash.isFinishing)
        AppRun.returningUser()
        // A returning user's launch shows no fragment, so back reaches the activity's double-press
        // exit: first the info_quit_app toast, then finish.
        val bare = AppRun.launch()
        bare.onBackPressed()
        assertEquals(bare.getString(R.string.info_quit_app), ShadowToast.getTextOfLatestToast())
        bare.onBackPressed()
        assertTrue(bare.isFinishing)
    }

    @Test
    fun directEnterSkipsThePermissionStep() {
        AppRun.returningUser()
        CommonConfig(directEnter = true).save()
        // Location permission is denied, yet with directEnter true the game must still start, so
        // the permission step is skipped.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AppRun.launch()
        AppRun.until { AppRun.started() == game }
    }

    @Test
    fun notificationStartIsTracked() {
        AppRun.prepare { getAsJsonObject("commonConfig").addProperty("marketReview", true) }
        AppRun.returningUser()
        // A notification extra of 5 at launch must produce an AppLog entry containing "click".
        AppRun.launch(Intent().putExtra("notification", 5))
        AppRun.until { ShadowLog.getLogsForTag("AppLog").any { it.msg.contains("click") } }
    }
}
