/*
 * Measures the space taken at the top of the screen. Status bar height comes from the platform
 * dimension, or 0 if absent. Cutout height is the safe top inset, or 0 before insets exist.
 * getDevice_topMargin takes the larger, so 72 and 96 give 96.
 */
package com.dreamlin.common

import android.app.Activity

object AlienScreeUtils {
    fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    fun getNotchHeight(activity: Activity): Int =
        activity.window.decorView.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0

    fun getDevice_topMargin(activity: Activity): Int = maxOf(getStatusBarHeight(activity), getNotchHeight(activity))
}
