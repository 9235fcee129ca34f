/*
 * Finds the QR popup's image view and close button under the given root once.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velvoto.qmyzc.R

class PopupQrCodeBinding(val root: View) {
    val ivQr: ImageView = root.findViewById(R.id.ivQr)
    val btnClose: TextView = root.findViewById(R.id.btnClose)
}
