package utils

import android.util.Log

/**
 * Writes verbose, debug and info logs under one fixed tag.
 */
object LogUtil {
    private const val TAG = "qmyzc"

    fun log(msg: String) = Log.v(TAG, msg)

    fun debug(msg: String) = Log.d(TAG, msg)

    fun info(msg: String) = Log.i(TAG, msg)
}
