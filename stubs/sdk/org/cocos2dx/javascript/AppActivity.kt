// Stand-in for the Cocos2d-x game activity: the game is not rebuilt; it opens the invite page as the game would.
package org.cocos2dx.javascript

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.dreamlin.base.ui.NoBindActivity
import com.velvoto.qmyzc.business.invite.InviteMoneyFragment
import com.velvoto.qmyzc.business.splash.SplashActivity

class AppActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = "游戏在此运行（点击邀请好友）"
            setOnClickListener {
                startActivity(Intent(context, NoBindActivity::class.java)
                    .putExtra(NoBindActivity.PAGE, InviteMoneyFragment::class.java.name))
            }
        })
        SplashActivity.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        SplashActivity.stop()
    }
}
