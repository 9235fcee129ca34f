/*
 * Looks up the market list's RecyclerView under the given root once, at construction.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvoto.qmyzc.R

class FragmentMarketListBinding(val root: View) {
    val list: RecyclerView = root.findViewById(R.id.list)
}
