/*
 * Robolectric tests of the start flow when the server config sets marketReview. setUp fixes
 * ANDROID_ID to dev-1 and prepares AppRun with marketReview true in commonConfig, and lock() puts
 * that id into the server's lockedDevices. Each test launches the app and waits until
 * AppRun.started() names the game AppActivity or MarketActivity, checking the lock state, the
 * agreement, splash ads, the retry dialog for network failures and online reporting.
 * SplashActivity.stop() runs after every test.
 */
package com.velvoto.qmyzc

import android.content.DialogInterface
import android.provider.Settings
import android.view.View
import com.google.gson.JsonArray
import com.velvoto.qmyzc.business.market.MarketActivity
import com.velvoto.qmyzc.business.market.MarketAgreement
import com.velvoto.qmyzc.business.splash.SplashActivity
import com.velvoto.qmyzc.entity.CommonConfig
import com.velvoto.qmyzc.global.GlobalInstance
import adsdk.AdInitializer
import com.velvoto.qmyzc.application.App
import org.robolectric.Robolectric
import org.cocos2dx.javascript.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import privacy.AgreementState

@RunWith(RobolectricTestRunner::class)
class ReviewModeTest {
    private val game = AppActivity::class.java.name
    private val market = MarketActivity::class.java.name

    @Before
    fun setUp() {
        // dev-1 is the id that lock() lists, so a device counts as locked only while the two stay
        // equal.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "dev-1")
        AppRun.prepare { getAsJsonObject("commonConfig").addProperty("marketReview", true) }
    }

    @After
    fun tearDown() = SplashActivity.stop()

    private fun lock() = AppRun.server.data.add("lockedDevices", JsonArray().apply { add("dev-1") })

    /**
     * SplashAdLoader.show calls failed() for an id of 0 or less, so a splash value of "0" is
     * expected to skip the ad and go home at once.
     */
    private fun adConfig(splash: String) =
        AppRun.server.data.getAsJsonObject("commonConfig").getAsJsonObject("adConfig").addProperty("splash", splash)

    @Test
    fun lockedDeviceGetsTheMarketShell() {
        lock()
        AgreementState.agree()
        AppRun.launch()
        AppRun.until { AppRun.started() == market }
        // After the market screen has started, the app must also mark the user as locked.
        assertTrue(App.isLockUser)
    }

    @Test
    fun unlockedDeviceLogsInAndGetsTheGame() {
        AgreementState.agree()
        AppRun.launch()
        AppRun.until { AppRun.started() == game }
        // needLogin() false shows that login finished before the game opened.
        assertEquals(false, GlobalInstance.needLogin())
    }

    @Test
    fun lockedDeviceOnTheNextStartAgreesInTheMarketAgreement() {
        lock()
        // No agreement is stored here: a saved config with marketReview true must send a locked
        // device to MarketAgreement, and its OK button must record the agreement.
        CommonConfig(marketReview = true).save()
        val splash = AppRun.launch()
        AppRun.until { splash.currentFragment is MarketAgreement }
        splash.findViewById<View>(R.id.btnOk).performClick()
        AppRun.until { AppRun.started() == market }
        assertTrue(AgreementState.isAgreed())
    }

    @Test
    fun splashAdShowsAndItsCloseGoesHome() {
        AppRun.returningUser()
        val splash = AppRun.launch()
        // The container must hold only the text set by the loader; started() stays null while the
        // ad shows, and the loader's delayed close after 3000 calls onAdClose, which must open the
        // game.
        AppRun.until { AppRun.texts(splash.binding.adContainer) == listOf("广告") }
        assertNull(AppRun.started())
        AppRun.idle(3_000)
        AppRun.until { AppRun.started() == game }
    }

    @Test
    fun failedAdGoesHomeAtOnceAndAdFreeUserGetsNoAd() {
        adConfig("0")
        AppRun.returningUser()
        AppRun.launch()
        AppRun.until { AppRun.started() == game }
        AppRun.openStarted()
        adConfig("1001")
        // Reset because initialize leaves initialized true; with it false, show would fail without
        // adding a view, and the ad-free user must end with an empty container.
        AdInitializer.initialized = false
        AppRun.returningUser { copy(adFree = true) }
        val splash = AppRun.launch()
        AppRun.until { AppRun.started() == game }
        assertEquals(0, splash.binding.adContainer.childCount)
        AppRun.openStarted()
        // With no splash entry at all, the start must still reach the game.
        AppRun.server.data.getAsJsonObject("commonConfig").getAsJsonObject("adConfig").remove("splash")
        AppRun.returningUser()
        AppRun.launch()
        AppRun.until { AppRun.started() == game }
    }

    @Test
    fun networkFailureDialogRetriesTheFailedCall() {
        // Removing both entries makes the server calls fail, and the dialog's second text must be
        // info_login_fail.
        val config = AppRun.server.data.remove("commonConfig")
        val locked = AppRun.server.data.remove("lockedDevices")
        val splash = AppRun.launch()
        AppRun.until { splash.currentFragment != null }
        splash.findViewById<View>(R.id.btnAgree).performClick()
        val dialog = AppRun.dialog()
        assertEquals(splash.getString(R.string.info_login_fail), AppRun.texts(dialog.window!!.decorView)[1])
        AppRun.server.data.add("commonConfig", config)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.idle()
        AppRun.dialog()
        AppRun.server.data.add("lockedDevices", locked)
        // Gson's add keeps the element itself, so changing config here also changes the server
        // data that the next retry reads.
        config.asJsonObject.addProperty("marketReview", false)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.until { AppRun.started() == game }
    }

    @Test
    fun gameScreenReportsOnlineUnlessTheConfigSaysNo() {
        AppRun.returningUser()
        CommonConfig(onlineReport = true).save()
        val gameScreen = Robolectric.buildActivity(AppActivity::class.java).setup()
        // With onlineReport true, exactly one report must reach the server for this user.
        AppRun.until { AppRun.server.onlineReports(GlobalInstance.userId()!!) == 1 }
        gameScreen.destroy()
        CommonConfig(onlineReport = false).save()
        Robolectric.buildActivity(AppActivity::class.java).setup()
        Thread.sleep(300)
        // With onlineReport false, the count stays 1 after 300 ms, so the second screen sends
        // nothing.
        assertEquals(1, AppRun.server.onlineReports(GlobalInstance.userId()!!))
        CommonConfig(onlineReport = true).save()
        AppRun.server.down = true
        Robolectric.buildActivity(AppActivity::class.java).setup()
        Thread.sleep(500)
        // When the server is down, a thread named onlineReport must still exist after 500 ms.
        assertTrue(Thread.getAllStackTraces().keys.any { it.name == "onlineReport" })
    }
}
