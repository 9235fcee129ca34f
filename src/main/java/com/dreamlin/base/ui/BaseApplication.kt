/*
 * Keeps the application instance in a static field so that code without a Context can call
 * context(); a call before onCreate throws, because the field is lateinit.
 */
package com.dreamlin.base.ui

import android.app.Application
import android.content.Context

open class BaseApplication : Application() {
    companion object {
        private lateinit var app: Application

        fun context(): Context = app
    }

    override fun onCreate() {
        super.onCreate()
        app = this
    }
}
