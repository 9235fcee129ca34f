/*
 * Finds the title bar's back, title and right text views once; tvRight comes from the tv_record
 * id.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.TextView
import com.velvoto.qmyzc.R

class LayoutTitleBarBinding(val root: View) {
    val ivBack: TextView = root.findViewById(R.id.iv_back)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val tvRight: TextView = root.findViewById(R.id.tv_record)
}
