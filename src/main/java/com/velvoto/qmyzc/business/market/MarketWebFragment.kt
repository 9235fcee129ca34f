/*
 * Shows the "title" argument and loads the required "remoteUrl". When the main page fails to load
 * and a "localUrl" argument is present, that URL is loaded instead.
 */
package com.velvoto.qmyzc.business.market

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dreamlin.base.ui.BaseFragment
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.databinding.FragmentMarketWebBinding

class MarketWebFragment : BaseFragment<FragmentMarketWebBinding>() {

    override fun getLayoutId(): Int = R.layout.fragment_market_web

    override fun initViews() {
        val args = requireArguments()
        binding.tvTitle.text = args.getString("title")
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                val local = args.getString("localUrl")
                // Only main-frame failures switch pages; errors on sub-resources leave the remote
                // page as it is.
                if (request.isForMainFrame && local != null) view.loadUrl(local)
            }
        }
        binding.webView.loadUrl(args.getString("remoteUrl")!!)
    }
}
