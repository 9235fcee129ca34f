/*
 * Shows a privacy agreement screen with a scrollable hint and a styled sentence whose three
 * bracketed titles are clickable. Each title opens a MarketWebFragment with its URLs and title
 * passed in the arguments Bundle. The outcome reaches the optional callback after the fragment
 * pops itself: 1 for btnOk, and 0 for btnCancel or btnInit. Because onBackPressed returns true,
 * the host's back handling treats back as consumed, so the buttons are the only way to leave.
 */
package com.velvoto.qmyzc.business.market

import android.graphics.Color
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View

import com.dreamlin.base.call.DCall
import com.dreamlin.base.ui.BaseFragment
import com.dreamlin.common.ClickUtils
import com.dreamlin.utils.SpanUtils
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.databinding.MarketPrivacyAgreementBinding

import util.HostConfig
import util.UrlBuilder

class MarketAgreement @JvmOverloads constructor(val callback: DCall<Int>? = null) :
    BaseFragment<MarketPrivacyAgreementBinding>() {

    override fun getLayoutId(): Int = R.layout.market_privacy_agreement

    /**
     * In MarketActivity.onBackPressed a true result skips tryFinish, so back neither dismisses
     * this screen nor exits.
     */
    override fun onBackPressed(): Boolean = true

    override fun initViews() {
        binding.run {

            // This lets the hint text scroll inside its own TextView.
            tvHint.movementMethod = ScrollingMovementMethod.getInstance()

            val linkColor = Color.parseColor("#FFE04F41")
            val textColor = Color.parseColor("#FF333333")

            // Each setter follows the segment it styles: the titles get bold text and a
            // link-colored click span, while the connecting text stays grey.
            SpanUtils.with(tvPrivacy).let {
                it.append("你可以通过阅读完整版")
                    .setForegroundColor(textColor)
                    .append("《用户协议》")
                    .setBold()
                    .setClickSpan(linkColor, false) { openUserAgreement(it) }
                    .append("和")
                    .setForegroundColor(textColor)
                    .append("《隐私政策》")
                    .setBold()
                    .setClickSpan(linkColor, false) { openPrivacyPolicy(it) }
                    .append("及")
                    .setForegroundColor(textColor)
                    .append("《三方共享清单》")
                    .setBold()
                    .setClickSpan(linkColor, false) { openThirdPartyList(it) }
                    .append("了解详细信息。如您同意,请点击”同意”开始接受我们的服务")
                    .setForegroundColor(textColor)
                    .create()
            }

            // btnOk and btnCancel are routed through onViewClick, while btnInit has its own
            // listener, and both btnCancel and btnInit report 0.
            btnOk.setOnClickListener(this@MarketAgreement)
            btnCancel.setOnClickListener(this@MarketAgreement)
            btnInit.setOnClickListener {
                onDeclineClick(it)
            }
        }
    }

    private fun onDeclineClick(view: View) {
        // popBack runs before the callback, so the callback fires after the fragment has asked to
        // leave.
        popBack()
        callback?.back(0)
    }

    private fun openUserAgreement(view: View) {
        // The tap is dropped when ClickUtils.isFastClick reports a rapid repeat.
        if (ClickUtils.isFastClick()) return
        startFragment(MarketWebFragment::class.java.name) {
            MarketWebFragment().apply {
                arguments = Bundle().apply {
                    putString("remoteUrl", UrlBuilder.build(HostConfig.remoteBaseUrl() + "Agreement.html"))
                    // Both a remote URL and a local URL are supplied; the remote file name is
                    // capitalized and the local one is lowercase.
                    putString("localUrl", UrlBuilder.build(HostConfig.localBaseUrl() + "agreement.html"))
                    putString("title", "用户协议")
                }
            }
        }
    }

    private fun openPrivacyPolicy(view: View) {
        if (ClickUtils.isFastClick()) return
        startFragment(MarketWebFragment::class.java.name) {
            MarketWebFragment().apply {
                arguments = Bundle().apply {
                    putString("remoteUrl", UrlBuilder.build(HostConfig.remoteBaseUrl() + "Privacy.html"))
                    putString("localUrl", UrlBuilder.build(HostConfig.localBaseUrl() + "privacy.html"))
                    putString("title", "隐私政策")
                }
            }
        }
    }

    private fun openThirdPartyList(view: View) {
        if (ClickUtils.isFastClick()) return
        startFragment(MarketWebFragment::class.java.name) {
            MarketWebFragment().apply {
                arguments = Bundle().apply {
                    // Only a remote URL is set, and it points at a bundled asset file; no localUrl
                    // key is set, unlike the other two pages.
                    putString("remoteUrl", UrlBuilder.build("file:////android_asset/web/third.html"))
                    putString("title", "三方共享清单")
                }
            }
        }
    }

    override fun onViewClick(v: View) {
        // The base click handling runs before the result is reported.
        super.onViewClick(v)
        // Ids other than the two buttons fall through with no action.
        when (v.id) {
            R.id.btnOk -> {
                popBack()
                callback?.back(1)
            }
            R.id.btnCancel -> {
                popBack()
                callback?.back(0)
            }
        }
    }
}
