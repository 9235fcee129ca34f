/*
 * Builds styled text for one TextView. Each append starts a new segment, and the style calls that
 * follow apply only to that latest segment. create writes the text into the view and turns on link
 * movement when a clickable span was added, so that taps reach it.
 */
package com.dreamlin.utils

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

class SpanUtils private constructor(private val view: TextView) {
    companion object {
        fun with(view: TextView) = SpanUtils(view)
    }

    private val builder = SpannableStringBuilder()
    /**
     * Start offset of the last appended segment; after "ab" then "cd", start is 2 and a style
     * covers offsets 2 to 4.
     */
    private var start = 0
    private var clickable = false

    fun append(text: CharSequence) = apply {
        start = builder.length
        builder.append(text)
    }

    private fun span(what: Any) = apply {
        // Exclusive at both ends, so text appended later does not take on this style.
        builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun setForegroundColor(color: Int) = span(ForegroundColorSpan(color))

    /**
     * When isDp is true, size is read as dp; when false, as pixels.
     */
    fun setFontSize(size: Int, isDp: Boolean) = span(AbsoluteSizeSpan(size, isDp))

    fun setBold() = span(StyleSpan(Typeface.BOLD))

    fun setClickSpan(color: Int, underline: Boolean, listener: (View) -> Unit) = span(object : ClickableSpan() {
        override fun onClick(widget: View) = listener(widget)

        // Replaces the default link look with the given color and underline choice.
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = underline
        }
    }).also { clickable = true }

    fun create() {
        view.text = builder
        if (clickable) view.movementMethod = LinkMovementMethod.getInstance()
    }
}
