/*
 * Binding for the friends page, holding the condition text and the friend list, both found once
 * from root by the View constructor that createBinding invokes.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvoto.qmyzc.R

class FragmentFriendsBinding(val root: View) {
    val tvCondition: TextView = root.findViewById(R.id.tvCondition)
    val rvFriends: RecyclerView = root.findViewById(R.id.rvFriends)
}
