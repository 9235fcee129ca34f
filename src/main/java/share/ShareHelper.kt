package share

import android.app.Activity
import com.dreamlin.utils.Toast
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.velvoto.qmyzc.global.GlobalInstance
import com.velvoto.qmyzc.wxapi.WXPlatform

/**
 * Shares an invite text carrying the current invite code to a WeChat chat. Platforms other than
 * "wechat" are ignored. When WeChat is not installed, only a toast is shown.
 */
object ShareHelper {
    fun shareTo(activity: Activity, platform: String) {
        if (platform != "wechat") return
        val api = WXPlatform.register(activity)
        if (!api.isWXAppInstalled) return Toast.show("未安装微信")
        val text = "快来一起玩，填我的邀请码：${GlobalInstance.inviteCode}"
        api.sendReq(SendMessageToWX.Req().apply {
            // The time keeps each request's transaction id distinct.
            transaction = "invite${System.currentTimeMillis()}"
            message = WXMediaMessage(WXTextObject(text)).apply { description = text }
            scene = SendMessageToWX.Req.WXSceneSession
        })
    }
}
