/*
 * Draws the "shareUrl" argument as a 400 by 400 QR code bitmap and closes itself through popBack
 * when its close button is tapped.
 */
package com.velvoto.qmyzc.business.invite

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import com.dreamlin.base.ui.BaseFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.databinding.PopupQrCodeBinding

class PopupQrCode : BaseFragment<PopupQrCodeBinding>() {

    override fun getLayoutId(): Int = R.layout.popup_qr_code

    override fun initViews() {
        val matrix = QRCodeWriter().encode(requireArguments().getString("shareUrl"), BarcodeFormat.QR_CODE, 400, 400)
        // Row-major order: index i maps to column i % width and row i / width, so with width 400,
        // index 401 is column 1, row 1. Set modules are black and the rest are white.
        val pixels = IntArray(matrix.width * matrix.height) {
            if (matrix[it % matrix.width, it / matrix.width]) Color.BLACK else Color.WHITE
        }
        binding.ivQr.setImageBitmap(Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888))
        binding.btnClose.setOnClickListener(this)
    }

    override fun onViewClick(v: View) = popBack()
}
