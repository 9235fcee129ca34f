/*
 * Converts dp to pixels using the system display density, so 8.dp is 24f at density 3.
 */
package com.dreamlin.extension.view

import android.content.res.Resources

val Int.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density
