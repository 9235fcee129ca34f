/*
 * Finds the title text and the VideoView under the given root once, at construction.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.velvoto.qmyzc.R

class FragmentMarketVideoBinding(val root: View) {
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val videoView: VideoView = root.findViewById(R.id.videoView)
}
