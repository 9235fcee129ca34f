/*
 * Finds the step popup's reward text and close button under the given root once.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.TextView
import com.velvoto.qmyzc.R

class PopupStepBinding(val root: View) {
    val tvReward: TextView = root.findViewById(R.id.tvReward)
    val btnClose: TextView = root.findViewById(R.id.btnClose)
}
