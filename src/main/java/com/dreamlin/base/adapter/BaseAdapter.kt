/*
 * A RecyclerView adapter with one layout, whose binding and click handling come in as lambdas.
 * setData swaps the list and redraws every row, onBind fills each holder, and onItemClick receives
 * the position, the view and the item. Each holder inflates layoutId, and the holder's helpers
 * look up child views by id.
 */
package com.dreamlin.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseAdapter<T>(private val layoutId: Int) : RecyclerView.Adapter<BaseAdapter.BaseViewHolder<T>>() {
    private var data: List<T> = emptyList()
    private var bind: ((BaseViewHolder<T>, T) -> Unit)? = null
    private var itemClick: ((Int, View, T) -> Unit)? = null

    fun setData(list: List<T>) {
        data = list
        notifyDataSetChanged()
    }

    fun onBind(block: (BaseViewHolder<T>, T) -> Unit) {
        bind = block
    }

    fun onItemClick(block: (Int, View, T) -> Unit) {
        itemClick = block
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        bind?.invoke(holder, data[position])
        // The position is read when the tap happens, not captured at bind time, so the item
        // reported is the one now at that slot.
        holder.itemView.setOnClickListener { v ->
            val index = holder.adapterPosition
            itemClick?.invoke(index, v, data[index])
        }
    }

    class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
        fun <V : View> getView(id: Int): V? = itemView.findViewById(id)

        fun setText(id: Int, text: CharSequence?) {
            getView<TextView>(id)?.text = text
        }
    }
}
