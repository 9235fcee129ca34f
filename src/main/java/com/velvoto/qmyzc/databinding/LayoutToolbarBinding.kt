/*
 * Exposes the root itself as the toolbar and finds its title text view once.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.TextView
import com.velvoto.qmyzc.R

class LayoutToolbarBinding(val root: View) {
    val toolbar: View = root
    val title: TextView = root.findViewById(R.id.title)
}
