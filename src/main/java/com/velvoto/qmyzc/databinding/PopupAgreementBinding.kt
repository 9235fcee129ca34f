/*
 * Finds the agreement popup's agree and disagree buttons under the given root once.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.TextView
import com.velvoto.qmyzc.R

class PopupAgreementBinding(val root: View) {
    val btnAgree: TextView = root.findViewById(R.id.btnAgree)
    val btnDisagree: TextView = root.findViewById(R.id.btnDisagree)
}
