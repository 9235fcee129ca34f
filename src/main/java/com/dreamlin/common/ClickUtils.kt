/*
 * Treats a tap as fast when it comes under 500 ms after the previous call by any caller; starting
 * at -500 means the first call is never fast.
 */
package com.dreamlin.common

import android.os.SystemClock

object ClickUtils {
    private var lastClick = -500L

    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = now - lastClick in 0 until 500
        lastClick = now
        return fast
    }
}
