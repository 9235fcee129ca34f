/*
 * Builds the WeChat API object on the application context and registers the app id on it. Each
 * call makes and registers a new object.
 */
package com.velvoto.qmyzc.wxapi

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXPlatform {
    private const val APP_ID = "wxqmyzc"

    fun register(context: Context): IWXAPI =
        WXAPIFactory.createWXAPI(context.applicationContext, APP_ID, true).also { it.registerApp(APP_ID) }
}
