/*
 * Binding for the splash screen, looking up the ad container, a nested loading layout binding and
 * the loading tip once from root; createBinding calls its View constructor.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.velvoto.qmyzc.R

class ActivitySplashBinding(val root: View) {
    val adContainer: FrameLayout = root.findViewById(R.id.adContainer)
    val loadingLayout = LayoutLoadingBinding(root.findViewById(R.id.loadingLayout))
    val loadingTip: TextView = root.findViewById(R.id.loadingTip)
}
