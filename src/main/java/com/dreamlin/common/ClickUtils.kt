package com.dreamlin.common

import android.os.SystemClock

object ClickUtils {
    private var lastClick = 0L

    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = lastClick > 0 && now - lastClick < 500
        lastClick = now
        return fast
    }
}
