/*
 * Binding for the market home page, holding a nested toolbar binding, the banner, a label and the
 * recommend list, each looked up once from root.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvoto.qmyzc.R
import com.youth.banner.Banner

class FragmentMarketHomeBinding(val root: View) {
    val tbHome = LayoutToolbarBinding(root.findViewById(R.id.back))
    val banner: Banner<*, *> = root.findViewById(R.id.banner)
    val simpleDn: TextView = root.findViewById(R.id.simpleDn)
    val recommend: RecyclerView = root.findViewById(R.id.recommend)
}
