/*
 * Keeps a static instance, initializes MMKV, and starts the security and location services in
 * onCreate only when agreement is already recorded. Otherwise they stay unstarted until
 * startConsented is called. It also holds process-wide state such as isLockUser and enterSource.
 */
package com.velvoto.qmyzc.application

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.deviceid.SecurityManager
import com.dreamlin.base.ui.BaseApplication
import com.tencent.mmkv.MMKV
import com.velvoto.qmyzc.R
import location.LocationManager
import privacy.AgreementState

class App : BaseApplication() {
    companion object {
        lateinit var instance: App
        var isLockUser = false

        fun adaptSize(): Float = 375f

        fun pageBackground(): Drawable? = ContextCompat.getDrawable(instance, R.drawable.bg_page)
    }

    var enterSource = 0
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Must run before CoreMMKV hands out the default store.
        MMKV.initialize(this)
        if (AgreementState.isAgreed()) startConsented()
    }

    fun setEnterSource(source: Int) {
        enterSource = source
    }

    fun startConsented() {
        SecurityManager.initSdk()
        SecurityManager.registerListener()
        SecurityManager.init(this)
        LocationManager.start()
    }
}
