/*
 * Runs the app's launch screen. On create it asks for remote config, and that result decides
 * whether to go straight to MarketActivity or to run the normal startup, which observes the view
 * model and then checks the user agreement. Once the user agrees, the view model's navigate calls
 * send values back through accessKey, commonConfig, lockState and networkStatus. Those handlers
 * lead to a login, to the splash ad in initAd (which has a timeout fallback), or to a retry
 * dialog. openMainScreen opens AppActivity or MarketActivity and closes the splash two seconds
 * later, while a companion timer can send an online report every minute.
 */
package com.velvoto.qmyzc.business.splash

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Process
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.dreamlin.base.ui.BaseFragment
import com.dreamlin.base.ui.VMActivity
import com.dreamlin.data_core.share.CoreMMKV
import com.dreamlin.device.DeviceInfo
import com.dreamlin.extension.navigateTo
import com.dreamlin.extension.toast
import com.dreamlin.utils.Toast
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.application.App
import com.velvoto.qmyzc.business.market.MarketActivity
import com.velvoto.qmyzc.business.market.MarketAgreement
import com.velvoto.qmyzc.databinding.ActivitySplashBinding
import com.velvoto.qmyzc.entity.AccessKey
import com.velvoto.qmyzc.entity.CommonConfig
import com.velvoto.qmyzc.global.GlobalInstance
import com.velvoto.qmyzc.wxapi.WXPlatform
import adloader.SplashAdLoader
import adcallback.SplashAdCallbackBase
import configapi.ConfigRequester
import data.AssetDataStore
import app.telmetia.MediaWatcher
import configlistener.ConfigCallback
import tracking.PageTracker
import configmodel.ConfigResponse
import org.cocos2dx.javascript.AppActivity
import scheduling.DelayedRunner
import network.ReportExecutor
import utils.DeviceFlags
import utils.LogUtil
import privacy.AgreementState
import privacy.EventTracker
import adsdk.AdInitializer
import java.util.Timer
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 开屏页
 */
class SplashActivity : VMActivity<ActivitySplashBinding, SplashViewModel>() {
    /**
     * State here is shared by every instance in the process: start creates at most one report
     * timer while holding globalLock, and stop cancels it and clears it so a later start can build
     * a new one.
     */
    companion object {
        private var reportTimer: Timer? = null
        private val globalLock = ReentrantLock()

        /**
         * 启动在线上报定时器
         */
        fun start() {
            // No timer is started when reporting is off, when there is no config, or when
            // onlineReport is explicitly false; a null onlineReport on a present config still
            // starts one.
            if (!EventTracker.isReportEnabled()) return
            if (GlobalInstance.getConfig() == null) return

            val onlineReport = GlobalInstance.getConfig()?.onlineReport
            if (onlineReport == false) {
                return
            }
            globalLock.lock()
            // Because this null check runs under the lock, repeated or concurrent start calls
            // share one timer.
            if (reportTimer == null) {
                // The first report goes out after 100 ms and then every 60 000 ms, on a daemon
                // thread that does not keep the process alive.
                reportTimer = timer(name = "onlineReport", daemon = true, initialDelay = 100L, period = 60_000L) {
                    LogUtil.debug("startGlobalReport() called : ${Thread.currentThread().id}")
                    // A failed report must not end the timer thread; the next period tries again.
                    runCatching {
                        ReportExecutor.Holder.api()
                            .reportOnline().execute()
                    }
                }
            }
            globalLock.unlock()
        }

        fun stop() {
            reportTimer?.cancel()
            reportTimer = null
        }
    }

    private var networkDialog: AlertDialog? = null
    /**
     * initAd sets this on its first call, and any later call goes straight to enterHome instead of
     * loading a second ad.
     */
    private var isInited = false  // 标识，是否初始化过，只执行一次
    /**
     * Holds the time of the previous back press, which onBackPressed compares against.
     */
    private var lastBackPressTime = 0L
    /**
     * onAccessKey sets this, and once it is true initAd skips the splash ad.
     */
    private var hasAccessKey = false

    /**
     * The dialog is built lazily on the first token expiry; its buttons can refer to exitDialog
     * because the lazy value already exists by the time a button is clicked.
     */
    private val exitDialog: AlertDialog by lazy {
        AlertDialog.Builder(this)
            .setTitle(R.string.tip)
            .setMessage(R.string.info_exit)
            .setPositiveButton("") { _, _ ->
                viewModel.navigateHome()
                exitDialog.dismiss()
            }
            .setNegativeButton("") { _, _ ->
                exitDialog.dismiss()
                killSelf()
            }.create()
    }
    /**
     * Created on first use, from onResume or onLockState; onStop pauses it and onDestroy releases
     * it.
     */
    private val bgmPlayer by lazy {
        MediaPlayer.create(this, R.raw.bgm).apply {
            setVolume(.8f, .8f)
        }
    }


    /**
     * 开始启动流程
     */
    private fun startSplash(fromStart: Boolean = true) {
        // In direct-enter mode the permission request is skipped; otherwise the permission
        // callback sends its result to onPermissionResult, which asks the view model to navigate.
        showLoading()
        WXPlatform.register(this)
        if (GlobalInstance.isDirectEnter()) {
            viewModel.prepareHome()
            enterHome()
        } else {
            EventTracker.requestPermission(this) {
                onPermissionResult(it)
            }
        }
    }

    /**
     * 检查用户协议，同意后开始启动流程
     */
    private fun checkAgreement() {
        // In both agreement fragments a callback value of 0 kills the process, and any other value
        // records agreement and continues into startSplash.
        if (AgreementState.isAgreed()) {
            startSplash()
        } else {
            if (GlobalInstance.isMarketMode()) {
                navigateFragment(MarketAgreement::class.java.name) {
                    MarketAgreement {
                        if (it == 0) {
                            killSelf()
                        } else {
                            AgreementState.agree()
                            startSplash()
                        }
                    }
                }
            } else {
                navigateFragment(PopupAgreement::class.java.name) {
                    PopupAgreement {
                        if (it == 0) {
                            killSelf()
                        } else {
                            AgreementState.agree()
                            startSplash()
                        }
                    }
                }
            }
        }
    }

    /**
     * 进入首页，需要时先登录
     */
    private fun enterHome(withLogin: Boolean = true, fromResumeToShowInterstitialAd: Boolean = false) {
        // Login is skipped when withLogin is false or GlobalInstance reports no login is needed;
        // otherwise LoginFragment opens the main screen with the same interstitial flag.
        if (!withLogin || !GlobalInstance.needLogin()) {
            LogUtil.info("SplashActivity.enterHome.realEnter")
            openMainScreen(fromResumeToShowInterstitialAd)
            return
        }

        LogUtil.info("SplashActivity.enterHome.login")
        navigateFragment(LoginFragment::class.java.name) {
            LoginFragment {
                openMainScreen(fromResumeToShowInterstitialAd)
            }
        }
    }

    /**
     * 协议同意后直接进入 MarketActivity
     */
    private fun enterMarket() {
        // Uses the same rule of 0 to refuse, anything else to agree; finish after navigating
        // removes the splash from the back stack.
        if (!AgreementState.isAgreed()) {
            navigateFragment(MarketAgreement::class.java.name) {
                MarketAgreement {
                    if (it == 0) {
                        killSelf()
                    } else {
                        AgreementState.agree()
                        navigateTo(MarketActivity::class.java)
                        finish()
                    }
                }
            }
        } else {
            navigateTo(MarketActivity::class.java)
            finish()
        }
    }

    /**
     * 通知栏启动时上报通知点击
     * @param intent
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) return
        // When the extra is missing it defaults to 101, which records nothing; 5 and every other
        // value each make the same trackClick call.
        val  notification = intent.getIntExtra("notification", 101)
        when (notification) {
            101 -> {
            }

            5 -> {
                PageTracker.trackClick("", "", "")
            }

            else -> {
                PageTracker.trackClick("", "", "")
            }
        }
    }

    private fun initAd () {
        // Only the first call gets past this block; a later lockState or commonConfig path that
        // reaches here goes home instead.
        synchronized(isInited) {
            LogUtil.info("SplashActivity.initAd.isInited=" + isInited)
            if (isInited) {
                enterHome()
                return
            }
            isInited = true
        }

        // An ad-free user skips SDK initialization and the splash-id check; a user who is not
        // ad-free and has no splash id goes home without the SDK.
        if (!GlobalInstance.isAdFree()) {
            val splashId = GlobalInstance.getConfig()?.adConf()?.splash
            if (splashId != null) {
                AdInitializer.initialize(true, "SplashActivity")
            } else {
                Toast.show("")
                enterHome()
                return
            }
        }

        // Once an access key has arrived, the splash ad is skipped.
        if (hasAccessKey) {
            enterHome()
            return
        }

        // 开屏广告加载超时后进入主页
        val job = lifecycleScope.launch {
            delay(6600L)
            enterHome()
        }

        val splashId = GlobalInstance.getConfig()?.adConf()?.splash
        if (splashId != null) {
            SplashAdLoader.create(
                this,
                "Splash",
                0,
                binding.adContainer,
                splashId.toInt(),
                SplashAdCallback(job,this),
            ).apply {
                // 加载失败，立刻进入主页
                onFailed {
                    job.cancel()
                    enterHome()
                }
                // Success cancels the timeout, so leaving the screen then depends on
                // SplashAdCallback.onAdClose.
                onSuccess {
                    hideLoading()
                    job.cancel()
                    PageTracker.trackEvent("冷启动开屏广告")
                }
                show()
            }
        }
        // Preloading runs whether or not an ad was requested.
        viewModel.preload()
    }

    private fun observeViewModel() {
        // Removing the existing observers first means a repeated call does not add duplicates that
        // would fire every handler twice.
        viewModel.accessKey.removeObservers(this)
        viewModel.commonConfig.removeObservers(this)
        viewModel.lockState.removeObservers(this)
        viewModel.networkStatus.removeObservers(this)

        viewModel.accessKey.observe(this) {
            onAccessKey(it)
        }
        viewModel.commonConfig.observe(this) {
            onCommonConfig(it)
        }
        viewModel.lockState.observe(this) {
            onLockState(it)
        }
        viewModel.networkStatus.observe(this) {
            onNetworkStatus(it)
        }
    }

    /**
     * The key's value is ignored, so any emission, null included, marks the key as present.
     */
    private fun onAccessKey(key: AccessKey?) {
        hasAccessKey = true
        viewModel.navigateCheck()
    }

    private fun onCommonConfig(config: CommonConfig) {
        config.save() // 保存公共配置数据

        // When marketReview is false the app goes home directly. Otherwise, if the lock check
        // applies, the stored flag decides: a locked user gets true pushed into lockState, and an
        // unlocked user gets the login navigation.
        if (!config.marketReview) {
            enterHome()
        } else {
            if (GlobalInstance.shouldCheckLock()) {
                // A missing key reads as false, which means unlocked.
                App.isLockUser = CoreMMKV.mmkv.decodeBool("isLockUser", false)
                if (App.isLockUser) {
                    viewModel.lockState.value = true
                } else {
                    viewModel.navigateLogin()
                }

            } else {
                handleNotificationStartup()
            }
        }
    }

    private fun onLockState(locked: Boolean) {
        // 保存锁定状态
        CoreMMKV.mmkv.encode("isLockUser", locked)
        App.isLockUser = locked
        if (!bgmPlayer.isPlaying) {
            bgmPlayer.start()
        }
        // For example, if locked is true and the user is neither adult nor guest, enterHome
        // receives withLogin=false and the interstitial flag true, so openMainScreen opens
        // MarketActivity; every other case goes on to the notification check and initAd.
        if (locked && !GlobalInstance.isAdultUser() && !GlobalInstance.isGuestUser()) {
            handleNotificationIntent()
            PageTracker.trackLabel("", "")
            enterHome(withLogin = GlobalInstance.isAdultUser(), fromResumeToShowInterstitialAd=true)
        }
        else{
            handleNotificationStartup()
        }
    }


    private fun onNetworkStatus(status: Int?) {
        // 对话框只创建一次
        if (networkDialog == null) {
            networkDialog = AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(R.string.info_login_fail)
                .setPositiveButton("") { _, _ -> handleNetworkChoice(viewModel.networkStatus.value) }
                .setNegativeButton("") { _, _ -> networkDialog?.dismiss();killSelf() }
                .create()
        }
        networkDialog?.show()
    }

    private fun handleNetworkChoice(status: Int?) {
        // Any status not listed here, such as 3, only dismisses the dialog.
        when (status) {
            0 -> viewModel.navigateHome(0)
            1 -> viewModel.navigateCheck(0)
            2 -> viewModel.navigateLogin(0)
            4 -> viewModel.navigateRetry(0)
        }
        networkDialog?.dismiss()
    }

    private fun onPermissionResult(result: String) {
        val token = GlobalInstance.getToken()
        // The permission result string is not used; only whether the token is present picks
        // between navigateHome and navigateCheck.
        if(token.isNullOrEmpty()) {
            viewModel.navigateHome()
        } else {
            viewModel.navigateCheck()
        }
    }

    private fun openMainScreen(fromResumeToShowInterstitialAd: Boolean) {
        // AppActivity opens unless the flag is true and the user is not adult; in that case assets
        // are loaded and MarketActivity opens instead.
        val screen = if (!fromResumeToShowInterstitialAd || GlobalInstance.isAdultUser()) {
            AppActivity::class.java
        } else {
            AssetDataStore.loadAssets(this)
            MarketActivity::class.java
        }
        navigateTo(screen)
        // 延迟结束页面
        DelayedRunner.runDelayed(lifecycleScope, 2_000L) {
            hideLoading()
            finish()
        }
    }

    private fun handleNotificationStartup() {
        // Does the same as handleNotificationIntent, except that it then continues into initAd.
        EventTracker.checkNotification(this, this) {
            PageTracker.trackStatus("通知开启状态", if (DeviceFlags.isNotificationEnabled()) "" else "")
            handleIntent(intent)
            initAd()
        }
    }

    private fun handleNotificationIntent () {
        EventTracker.checkNotification(this, this) {
            PageTracker.trackStatus("通知开启状态", if (DeviceFlags.isNotificationEnabled()) "" else "")
            handleIntent(intent)
        }
    }

    override fun handleTokenExpired() {
        super.handleTokenExpired()
        exitDialog.show()
    }

    private fun showLoading() {
        binding.loadingLayout.loadingView.visibility = View.VISIBLE
    }

    fun hideLoading() {
        binding.loadingLayout.loadingView.visibility = View.GONE
    }

    fun killSelf() {
        // Finishes and removes every task of the app, then ends its own process, so nothing after
        // this method runs.
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appTaskList = activityManager.appTasks
        for (task in appTaskList) {
            task.finishAndRemoveTask()
        }
        activityManager.killBackgroundProcesses(packageName)
        Process.killProcess(Process.myPid())
    }

    // 当前页面是 BaseFragment 时由其决定是否拦截后退键，否则两次后退退出
    override fun onBackPressed() {
        val fragment = currentFragment
        // A BaseFragment on screen handles the press first; the default behaviour runs only if
        // that fragment does not consume it.
        if (fragment != null && fragment.isAdded && !fragment.isDetached
            && fragment is BaseFragment<*>
        ) {
            if (!fragment.onBackPressed()) {
                super.onBackPressed()
            }
            return
        }
        val currentTime = System.currentTimeMillis()
        // Two presses less than 800 ms apart exit; for example, presses at 0 ms and 700 ms exit on
        // the second. The timestamp is updated on every press.
        if (currentTime - lastBackPressTime < 800) {
            super.onBackPressed()
        } else {
            toast(R.string.info_quit_app)
        }
        lastBackPressTime = currentTime
    }

    override fun onInit() {
        App.instance.setEnterSource(1)
        LogUtil.debug("")
        if (GlobalInstance.isMarketMode()) {
            // INVISIBLE hides the tip while still keeping its space in the layout.
            binding.loadingTip.visibility = View.INVISIBLE
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent runs the agreement flow again, and the initAd flag then sends the user home
        // instead of showing a second ad.
        checkAgreement()
    }

    override fun getViewModelClass(): Class<SplashViewModel> = SplashViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Wrapped in a lambda so that both config callbacks can run it; Dispatchers.Main keeps the
        // observer setup and fragment navigation on the main thread, whatever thread the callback
        // arrives on.
        val startup: () -> Job = {
            lifecycleScope.launch (Dispatchers.Main) {
                // 初始化数据监听器
                observeViewModel()
                checkAgreement()
            }
        }

        ConfigRequester.request(App.instance, null, "", DeviceInfo.getDeviceId(), "",
            object : ConfigCallback<ConfigResponse> {
                override fun onSuccess(response: ConfigResponse?) {
                    // A state of 1 means locked, and a null response counts as unlocked; in market
                    // mode a locked user, or a failed request, goes to enterMarket without
                    // observers being set up.
                    App.isLockUser = response?.state == 1
                    if (GlobalInstance.isMarketMode()) {
                        if (App.isLockUser) {
                            enterMarket()
                        } else {
                            startup()
                        }
                    } else {
                        startup()
                    }
                }
                override fun onFailed(msg: String?) {
                    if (GlobalInstance.isMarketMode()) {
                        enterMarket()
                    } else {
                        startup()
                    }
                }
            }
        )

        // Registration happens right away instead of waiting for the config result.
        if (!GlobalInstance.isWatcherDisabled()) {
            MediaWatcher.register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Music starts on resume only for users who are not adult, though onLockState can start it
        // for any user.
        if (!GlobalInstance.isAdultUser()) {
            bgmPlayer.start()
        }
    }

    override fun onStop() {
        super.onStop()
        bgmPlayer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        bgmPlayer.release()
    }

    override fun initView() {
    }

    /**
     * Holds the timeout job and the activity; closing the ad cancels the timeout, hides the
     * container and goes home.
     */
    class SplashAdCallback(
        private val job: Job,
        private val activity: SplashActivity
    ) : SplashAdCallbackBase() {
        override fun onAdShow() {
        }

        override fun onAdClose() {
            job.cancel()
            activity.binding.adContainer.visibility = View.INVISIBLE
            activity.enterHome()
        }
    }
}
