/*
 * Finds the tab bar's RadioGroup under the given root once, at construction.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.RadioGroup
import com.velvoto.qmyzc.R

class LayoutTabBarBinding(val root: View) {
    val radioGroup: RadioGroup = root.findViewById(R.id.radioGroup)
}
