/*
 * Robolectric tests of the invite and withdraw pages, run against the local server with a
 * logged-in returning user. NoBindActivity shows the pages, hosting the one fragment named in its
 * intent. Helpers click views in the current fragment and read its visible texts joined by "|".
 */
package com.velvoto.qmyzc

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dreamlin.base.ui.NoBindActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.velvoto.qmyzc.business.invite.FriendsFragment
import com.velvoto.qmyzc.business.invite.PopupQrCode
import com.velvoto.qmyzc.business.invite.PopupStep
import com.velvoto.qmyzc.business.splash.SplashActivity
import com.velvoto.qmyzc.business.withdraw.WithdrawFragment
import com.velvoto.qmyzc.business.withdraw.WithdrawRecordFragment
import com.velvoto.qmyzc.global.GlobalInstance
import org.cocos2dx.javascript.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class InviteWithdrawTest {
    private lateinit var host: NoBindActivity
    private lateinit var hostRun: ActivityController<NoBindActivity>
    /**
     * The fragment now in the content container. The !! throws if there is none.
     */
    private val page get() = host.supportFragmentManager.findFragmentById(android.R.id.content)!!

    @Before
    fun setUp() {
        AppRun.prepare()
        AppRun.returningUser()
    }

    @After
    fun tearDown() = SplashActivity.stop()

    private fun open(page: Class<*>) {
        val app = RuntimeEnvironment.getApplication()
        // The PAGE extra names the fragment class for the host to show.
        hostRun = Robolectric.buildActivity(NoBindActivity::class.java,
            Intent(app, NoBindActivity::class.java).putExtra(NoBindActivity.PAGE, page.name)).setup()
        host = hostRun.get()
    }

    /**
     * Runs the main looper after the click, so its immediate effects show before the next
     * assertion.
     */
    private fun click(id: Int) = page.requireView().findViewById<View>(id).performClick().also { AppRun.idle() }

    private fun shown() = AppRun.texts(page.requireView()).joinToString("|")

    private fun waitFor(text: String) = AppRun.until { shown().contains(text) }

    /**
     * Starts from the game screen, whose first view opens the invite host. friendDiffReward is set
     * to 5000, so the step popup reads 0.5元 (5000 / 10000 = 0.5). Closing the popup shows the
     * invite page. Its entries then copy the invite code, try to share to WeChat (which is not
     * installed), show a QR image, open the friends list, open withdraw and finish the host.
     */
    @Test
    fun invitePageLoadsAndOpensItsEntries() {
        AppRun.server.data.getAsJsonObject("invite").apply {
            remove("newCoopConf")
            addProperty("friendDiffReward", 5000)
        }
        val game = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        (game.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)).performClick()
        host = AppRun.openStarted() as NoBindActivity
        AppRun.until { page is PopupStep }
        assertEquals("再邀请3位有效好友，可得0.5元", shown().substringBefore("|"))
        click(R.id.btnClose)
        waitFor("邀请总收益：1.2元")
        assertTrue(shown().contains("最高得188元|最高得100元"))
        click(R.id.linear_invite_money_code_container)
        val clip = host.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        assertEquals(GlobalInstance.inviteCode, clip)
        click(R.id.iv_ask)
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
        // The click is repeated on each poll until the QR popup appears.
        AppRun.until { click(R.id.linear_invite_money_qr_container); page is PopupQrCode }
        assertNotNull((page as PopupQrCode).requireView().findViewById<ImageView>(R.id.ivQr).drawable)
        click(R.id.btnClose)
        click(R.id.tv_invite_money_list)
        assertTrue(page is FriendsFragment)
        waitFor("小明|小红")
        assertTrue(shown().startsWith(AppRun.server.data.getAsJsonObject("friends")["validCondition"].asString))
        host.onBackPressed()
        AppRun.idle()
        click(R.id.tv_invite_money_setting)
        assertTrue(page is WithdrawFragment)
        host.onBackPressed()
        AppRun.idle()
        click(R.id.iv_topbar_back)
        assertTrue(host.isFinishing)
    }

    @Test
    fun withdrawSelectsOneProductAndReloadsTheBalance() {
        open(WithdrawFragment::class.java)
        waitFor("我的余额5元")
        val grid = page.requireView().findViewById<RecyclerView>(R.id.rv_products)
        assertEquals("0.3元|1元|5元", AppRun.texts(grid).joinToString("|"))
        click(R.id.withdraw)
        assertEquals("请先选择提现金额", ShadowToast.getTextOfLatestToast())
        grid.getChildAt(0).performClick()
        grid.getChildAt(2).performClick()
        val withdraw = page as WithdrawFragment
        val shownProducts = withdraw.products.toList()
        // Pausing and resuming reloads the products as new objects, which the next line waits for.
        hostRun.pause().resume()
        AppRun.until { withdraw.products[0] !== shownProducts[0] }
        assertEquals(listOf(true, false, false), withdraw.products.map { it.selected })
        click(R.id.withdraw)
        waitFor("我的余额4.7元")
        AppRun.idle(600)
        grid.getChildAt(2).performClick()
        click(R.id.withdraw)
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
        withdraw.balance = 50000
        click(R.id.withdraw)
        AppRun.until { ShadowToast.getTextOfLatestToast() == "提现金额超过余额" }
        click(R.id.tv_record)
        assertTrue(page is WithdrawRecordFragment)
    }

    @Test
    fun recordsShowNewestFirstAndRefresh() {
        open(WithdrawFragment::class.java)
        waitFor("我的余额5元")
        (page as WithdrawFragment).viewModel.withdraw(2)
        waitFor("我的余额4元")
        click(R.id.tv_record)
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        waitFor("提现|$today|+1元")
        val refresh = page.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        val records = (page as WithdrawRecordFragment).viewModel
        records.withdraw(1)
        AppRun.until { records.withdrawData().value?.amount == 37000L }
        refresh.autoRefresh()
        AppRun.until { shown().contains("提现|$today|+0.3元|提现|$today|+1元") }
        AppRun.idle(1_000)
        assertEquals(RefreshState.None, refresh.state)
        click(R.id.iv_back)
        assertTrue(page is WithdrawFragment)
    }
}
