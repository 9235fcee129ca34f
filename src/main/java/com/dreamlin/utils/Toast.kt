/*
 * Shows a short toast through the application context, so callers need no activity.
 */
package com.dreamlin.utils

import com.dreamlin.base.ui.BaseApplication

object Toast {
    fun show(text: CharSequence) =
        android.widget.Toast.makeText(BaseApplication.context(), text, android.widget.Toast.LENGTH_SHORT).show()
}
