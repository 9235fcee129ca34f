/*
 * Finds the privacy agreement screen's hint, its privacy text and its three buttons under the
 * given root once, at construction.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.TextView
import com.velvoto.qmyzc.R

class MarketPrivacyAgreementBinding(val root: View) {
    val tvHint: TextView = root.findViewById(R.id.tvHint)
    val tvPrivacy: TextView = root.findViewById(R.id.tvPrivacy)
    val btnOk: TextView = root.findViewById(R.id.btnOk)
    val btnCancel: TextView = root.findViewById(R.id.btnCancel)
    val btnInit: TextView = root.findViewById(R.id.btnInit)
}
