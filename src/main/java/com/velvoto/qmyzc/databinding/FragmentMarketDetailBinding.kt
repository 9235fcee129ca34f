/*
 * Binding for the market detail page, resolving a nested toolbar binding, the introduce and save
 * labels, the image list, and the views under R.id.close and R.id.img once from root.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvoto.qmyzc.R

class FragmentMarketDetailBinding(val root: View) {
    val tbTitle = LayoutToolbarBinding(root.findViewById(R.id.back))
    val introduce: TextView = root.findViewById(R.id.introduce)
    val save: TextView = root.findViewById(R.id.save)
    val imgList: RecyclerView = root.findViewById(R.id.imgList)
    val layImg: View = root.findViewById(R.id.close)
    val img: ImageView = root.findViewById(R.id.img)
}
