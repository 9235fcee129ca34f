/*
 * Robolectric tests that drive MarketActivity from a fresh launch. setUp prepares the app through
 * AppRun, loads the asset data and waits for its recommend list before building the activity, so
 * every page is created with data. The helpers click a tab view, fetch a pager page's view by its
 * fragment tag "f<position>", lay out a RecyclerView so it has clickable children, and join a
 * view's texts with "|". Each test then clicks through pages and checks the current fragment, the
 * pager position, toasts, logs and loaded URLs against the AssetDataStore data.
 */
package com.velvoto.qmyzc

import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dreamlin.base.ui.BaseFragment
import com.velvoto.qmyzc.business.market.MarketActivity
import com.velvoto.qmyzc.business.market.MarketAgreement
import com.velvoto.qmyzc.business.market.MarketDetailFragment
import com.velvoto.qmyzc.business.market.MarketVideoFragment
import com.velvoto.qmyzc.business.market.MarketWebFragment
import com.velvoto.qmyzc.databinding.FragmentMarketDetailBinding
import com.youth.banner.Banner
import data.AssetDataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MarketTest {
    private lateinit var shell: MarketActivity
    /**
     * Read again on every access, so after a click or a back press it gives whatever fragment
     * MarketActivity reports at that moment; the tests expect null once the last opened page is
     * closed.
     */
    private val page: Fragment? get() = shell.currentFragment

    @Before
    fun setUp() {
        AppRun.prepare()
        AssetDataStore.loadAssets(RuntimeEnvironment.getApplication())
        // loadAssets is not assumed to finish at once: setup is held here until recommendList is
        // set, so the pages built on the next line already see the data.
        AppRun.until { AssetDataStore.recommendList != null }
        shell = Robolectric.buildActivity(MarketActivity::class.java).setup().get()
        AppRun.idle()
    }

    /**
     * AppRun.idle runs after every click, before performClick's Boolean is returned, so callers
     * assert only after the triggered work has had its turn.
     */
    private fun tab(id: Int) = shell.findViewById<View>(id).performClick().also { AppRun.idle() }

    /**
     * Throws through !! when no fragment carries the tag f<position>, so it is called only after
     * switching to that tab.
     */
    private fun tabPage(position: Int) = shell.supportFragmentManager.findFragmentByTag("f$position")!!.requireView()

    /**
     * measure(0, 0) and a 1000x4000 layout make the RecyclerView bind and attach children, so
     * getChildAt and performClick work without a real screen; root defaults to the whole window,
     * so an id used on several pages, such as R.id.list, needs a page root.
     */
    private fun list(id: Int, root: View = shell.window.decorView) = root
        .findViewById<RecyclerView>(id).also { it.measure(0, 0); it.layout(0, 0, 1000, 4000) }

    private fun texts(view: View) = AppRun.texts(view).joinToString("|")

    @Test
    fun tabsSwitchPagesAndBackTwiceLeaves() {
        tab(R.id.tabVideos)
        assertEquals(2, shell.binding.viewPager.currentItem)
        tab(R.id.tabProfile)
        assertEquals(3, shell.binding.viewPager.currentItem)
        // Once the profile tab is shown, swiping between pages must be off.
        assertFalse(shell.binding.viewPager.isUserInputEnabled)
        AppRun.idle(6_000)
        // onEventV3 writes to Log under the tag AppLog, so the event is found among that tag's
        // entries after the 6000 wait.
        assertTrue(ShadowLog.getLogsForTag("AppLog").any { it.msg.contains("审核页展示") })
        // Back twice: the first press must only show the exitHint toast, and the second finishes
        // the activity.
        shell.onBackPressed()
        assertEquals(shell.getString(R.string.exitHint), ShadowToast.getTextOfLatestToast())
        shell.onBackPressed()
        assertTrue(shell.isFinishing)
    }

    @Test
    fun homeShowsBannerAndEvenItemsAndOpensThem() {
        val home = shell.supportFragmentManager.findFragmentByTag("f0")!!
        // Detaching and then attaching home rebuilds its view, so the banner and the list below
        // are checked on a newly created view.
        shell.supportFragmentManager.beginTransaction().detach(home).commitNow()
        shell.supportFragmentManager.beginTransaction().attach(home).commitNow()
        assertEquals(AssetDataStore.recommendList!!.size, home.requireView().findViewById<Banner<*, *>>(R.id.banner).realCount)
        val items = list(R.id.recommend)
        assertEquals(3, items.adapter!!.itemCount)
        // Rows show every second model entry: row 0 starts with marketModel[0].name, and row 1
        // opens marketModel[2] further down, so row i maps to entry 2i.
        assertTrue(texts(items).startsWith(AssetDataStore.marketModel!![0].name + "|介绍："))
        shell.findViewById<View>(R.id.banner).let { banner ->
            AppRun.idle()
            // Breadth-first walk: each step turns one level of views into all their children,
            // take(10) stops after ten levels, and first picks the first view tagged with the Int
            // 0, throwing NoSuchElementException if none has that tag.
            val first = generateSequence(listOf(banner)) { it.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() } }
                .take(10).flatten().first { it.tag == 0 }
            first.performClick()
        }
        AppRun.idle()
        assertTrue(page is MarketVideoFragment)
        assertEquals(AssetDataStore.recommendList!![0].title, (page as MarketVideoFragment).requireView().findViewById<TextView>(R.id.tvTitle).text)
        shell.onBackPressed()
        AppRun.idle()
        items.getChildAt(1).performClick()
        AppRun.idle()
        // Worked case of the even mapping: child 1 of the list must open the detail of
        // marketModel[2].
        assertEquals(AssetDataStore.marketModel!![2].name, (page as MarketDetailFragment).binding.tbTitle.title.text)
    }

    @Test
    fun detailEnlargesSavesAndClosesLayerByLayer() {
        list(R.id.recommend).getChildAt(0).performClick()
        AppRun.idle()
        assertEquals("点击可查看大图哦~", ShadowToast.getTextOfLatestToast())
        val detail = page as MarketDetailFragment
        val b: FragmentMarketDetailBinding = detail.binding
        val rows = list(R.id.imgList, detail.requireView())
        // images is compared with itemCount, so it holds the number of image rows for that model.
        assertEquals(AssetDataStore.marketModel!![0].images, rows.adapter!!.itemCount)
        rows.getChildAt(0).performClick()
        assertEquals(View.VISIBLE, b.layImg.visibility)
        // Gives img a 4x4 bitmap before the long press opens the save menu, so saving has pixel
        // data.
        b.img.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        b.img.performLongClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        menu.contentView.findViewById<View>(R.id.save_album_now).performClick()
        assertFalse(menu.isShowing)
        val inserted = shadowOf(shell.contentResolver).insertStatements
        // single() fails on zero or several rows, so the save must insert exactly one row into the
        // external images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserted.single().uri)
        b.img.performLongClick()
        // Back closes one layer per press: the reopened menu first, then the enlarged image layer
        // (INVISIBLE, not GONE), then the detail page, which leaves page null.
        shell.onBackPressed()
        assertFalse(menu.isShowing)
        assertEquals(View.VISIBLE, b.layImg.visibility)
        shell.onBackPressed()
        assertEquals(View.INVISIBLE, b.layImg.visibility)
        shell.onBackPressed()
        AppRun.idle()
        assertNull(page)
    }

    @Test
    fun othersVideosAndProfilePages() {
        tab(R.id.tabOthers)
        // The others page lists the odd entries, marketModel[1] and marketModel[3], in that order.
        assertEquals(AssetDataStore.marketModel!![1].name + "|" + AssetDataStore.marketModel!![3].name, texts(list(R.id.list, tabPage(1))))
        tab(R.id.tabVideos)
        val videos = list(R.id.list, tabPage(2))
        assertEquals(3, videos.adapter!!.itemCount)
        videos.getChildAt(1).performClick()
        AppRun.idle()
        val video = (page as MarketVideoFragment).requireView().findViewById<View>(R.id.videoView)
        // Row 1 must play videoList[1].url, so video rows map to videoList by index.
        assertEquals(AssetDataStore.videoList!![1].url, shadowOf(video as android.widget.VideoView).videoURIString)
        shell.onBackPressed()
        tab(R.id.tabProfile)
        assertTrue(texts(tabPage(3)).contains("版本 1.0.0"))
        shell.findViewById<View>(R.id.tvAgreement).performClick()
        AppRun.idle()
        // OK in the agreement page closes it and leaves no page open.
        shell.findViewById<View>(R.id.btnOk).performClick()
        AppRun.idle()
        assertNull(page)
    }

    @Test
    fun agreementLinksOpenRemotePagesWithLocalFallback() {
        tab(R.id.tabProfile)
        shell.findViewById<View>(R.id.tvAgreement).performClick()
        AppRun.idle(1_000)
        val privacy = (page as MarketAgreement).binding.tvPrivacy
        // Three spans are expected; after the first two are clicked in turn, the page on top must
        // load the server's Agreement.html with version 1.0.0.
        val links = (privacy.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        links[0].onClick(privacy)
        links[1].onClick(privacy)
        AppRun.idle()
        val web = (page as MarketWebFragment).requireView().findViewById<WebView>(R.id.webView)
        assertEquals(AppRun.server.url + "Agreement.html?version=1.0.0", shadowOf(web).lastLoadedUrl)
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP, reported for the main frame, and must
        // make the page switch to the bundled agreement.html.
        shadowOf(web).webViewClient.onReceivedError(web, object : WebResourceRequest {
            override fun getUrl() = Uri.EMPTY
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }, object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "offline"
        })
        assertEquals("file:///android_asset/web/agreement.html", shadowOf(web).lastLoadedUrl)
        (page as BaseFragment<*>).popBack()
        // The third link is clicked only after the web page is popped and 600 has passed.
        AppRun.idle(600)
        links[2].onClick(privacy)
        AppRun.idle()
        assertEquals("file:////android_asset/web/third.html",
            shadowOf((page as MarketWebFragment).requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
