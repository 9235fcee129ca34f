// Stand-in for Tencent MMKV (com.tencent.mmkv.MMKV), over SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val sp: SharedPreferences) {
    fun decodeBool(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)
    fun decodeInt(key: String, default: Int): Int = sp.getInt(key, default)
    fun decodeString(key: String, default: String? = null): String? = sp.getString(key, default)
    fun encode(key: String, value: Boolean) = put { putBoolean(key, value) }
    fun encode(key: String, value: Int) = put { putInt(key, value) }
    fun encode(key: String, value: String?) = put { putString(key, value) }

    private inline fun put(write: SharedPreferences.Editor.() -> Unit): Boolean {
        sp.edit().apply(write).apply()
        return true
    }

    companion object {
        private lateinit var app: Context

        fun initialize(ctx: Context) {
            app = ctx.applicationContext ?: ctx
        }

        /**
         * Unlike MMKV's memory-mapped store, this stub keeps values in the SharedPreferences file
         * mmkv and makes a new wrapper on every call.
         */
        fun defaultMMKV() = MMKV(app.getSharedPreferences("mmkv", Context.MODE_PRIVATE))
    }
}
