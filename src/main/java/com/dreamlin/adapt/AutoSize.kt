/*
 * Rescales an activity's display metrics so that its screen width equals widthDp; for example,
 * 1080 px over 375 gives density 2.88 and densityDpi 460.
 */
package com.dreamlin.adapt

import android.app.Activity

object AutoSize {
    fun adaptWidth(activity: Activity, widthDp: Float) {
        val metrics = activity.resources.displayMetrics
        metrics.density = metrics.widthPixels / widthDp
        metrics.scaledDensity = metrics.density
        metrics.densityDpi = (metrics.density * 160).toInt()
    }
}
