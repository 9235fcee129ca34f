/*
 * Finds the top bar's back and title text views under the given root once.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.TextView
import com.velvoto.qmyzc.R

class LayoutTopbarBinding(val root: View) {
    val ivTopbarBack: TextView = root.findViewById(R.id.iv_topbar_back)
    val tvTopbarTitle: TextView = root.findViewById(R.id.tv_topbar_title)
}
