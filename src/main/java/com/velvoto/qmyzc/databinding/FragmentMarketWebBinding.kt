/*
 * Finds the title text and the WebView under the given root once, at construction.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.velvoto.qmyzc.R

class FragmentMarketWebBinding(val root: View) {
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val webView: WebView = root.findViewById(R.id.webView)
}
