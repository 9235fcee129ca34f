/*
 * Shows items as single lines of text in item_text, each taken from text(item), and calls
 * open(item) on a tap; every call installs a new layout manager and adapter.
 */
package com.velvoto.qmyzc.business

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dreamlin.base.adapter.BaseAdapter
import com.velvoto.qmyzc.R

fun <T> RecyclerView.showTexts(items: List<T>, text: (T) -> CharSequence, open: (T) -> Unit = {}) {
    layoutManager = LinearLayoutManager(context)
    adapter = BaseAdapter<T>(R.layout.item_text).apply {
        setData(items)
        onBind { holder, item -> holder.setText(R.id.name, text(item)) }
        onItemClick { _, _, item -> open(item) }
    }
}
