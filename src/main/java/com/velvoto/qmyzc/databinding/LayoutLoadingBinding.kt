/*
 * Finds the loading spinner under the given root once, at construction.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.ProgressBar
import com.velvoto.qmyzc.R

class LayoutLoadingBinding(val root: View) {
    val loadingView: ProgressBar = root.findViewById(R.id.loadingView)
}
