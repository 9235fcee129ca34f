/*
 * Draws a one-pixel divider under every RecyclerView child, inset by left and right margins in
 * pixels, in the color set through setColor.
 */
package com.dreamlin.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemDecoration : RecyclerView.ItemDecoration() {
    private val paint = Paint()
    private var marginLeft = 0f
    private var marginRight = 0f

    fun setColor(color: Int) {
        paint.color = color
    }

    fun setMarginLeft(margin: Float) {
        marginLeft = margin
    }

    fun setMarginRight(margin: Float) {
        marginRight = margin
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Reserves the one pixel below each item that onDraw paints.
        outRect.bottom = 1
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val bottom = parent.getChildAt(i).bottom.toFloat()
            // Runs from marginLeft to the width minus marginRight; with width 1080 and margins of
            // 32, the line spans 32 to 1048.
            c.drawRect(marginLeft, bottom, parent.width - marginRight, bottom + 1, paint)
        }
    }
}
