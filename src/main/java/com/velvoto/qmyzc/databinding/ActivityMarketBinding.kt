/*
 * Binding for the market activity: the pager and a nested tab bar binding, each found once from
 * root.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.velvoto.qmyzc.R

class ActivityMarketBinding(val root: View) {
    val viewPager: ViewPager2 = root.findViewById(R.id.viewPager)
    val tabBar = LayoutTabBarBinding(root.findViewById(R.id.tabBar))
}
