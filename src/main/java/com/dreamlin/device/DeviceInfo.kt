/*
 * Describes the device as manufacturer, model and Android release joined by spaces. It reads
 * ANDROID_ID through the application context and falls back to an empty string.
 */
package com.dreamlin.device

import android.os.Build
import android.provider.Settings
import com.dreamlin.base.ui.BaseApplication

object DeviceInfo {
    fun info(): String = "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE}"

    fun getDeviceId(): String =
        Settings.Secure.getString(BaseApplication.context().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
