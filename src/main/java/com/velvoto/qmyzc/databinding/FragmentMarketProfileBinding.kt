/*
 * Finds the name, version and agreement text views under the given root once, when the binding is
 * built.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.TextView
import com.velvoto.qmyzc.R

class FragmentMarketProfileBinding(val root: View) {
    val tvName: TextView = root.findViewById(R.id.tvName)
    val tvVersion: TextView = root.findViewById(R.id.tvVersion)
    val tvAgreement: TextView = root.findViewById(R.id.tvAgreement)
}
