/*
 * Clips its drawing to a rounded rectangle with 8 dp corners, which is 24 px at density 3. The
 * path is rebuilt on every draw so that size changes are picked up. The clip is set before
 * super.onDraw so the image is drawn inside it.
 */
package com.dreamlin.widget.radius

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dreamlin.extension.view.dp

class RadiusImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private val clip = Path()

    override fun onDraw(canvas: Canvas) {
        clip.reset()
        clip.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), 8.dp, 8.dp, Path.Direction.CW)
        canvas.clipPath(clip)
        super.onDraw(canvas)
    }
}
