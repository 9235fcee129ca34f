/*
 * Runs the splash screen's startup requests: loading config with or without a token, logging in by
 * device, and saving config. Each failing step records itself in lastFailed and posts its status
 * code to networkStatus: 0 home, 1 check, 2 login, 4 preload. navigateRetry then repeats exactly
 * that step.
 */
package com.velvoto.qmyzc.business.splash

import androidx.lifecycle.MutableLiveData
import com.dreamlin.base.ui.BaseViewModel
import com.dreamlin.device.DeviceInfo
import com.velvoto.qmyzc.entity.AccessKey
import com.velvoto.qmyzc.entity.CommonConfig
import com.velvoto.qmyzc.global.GlobalInstance
import network.ReportExecutor

class SplashViewModel : BaseViewModel() {
    val accessKey = MutableLiveData<AccessKey?>()
    val commonConfig = MutableLiveData<CommonConfig>()
    val lockState = MutableLiveData<Boolean>()
    val networkStatus = MutableLiveData<Int?>()
    /**
     * Holds the retry for the most recent failed step; a 401 goes to tokenExpired instead and
     * leaves this unchanged.
     */
    private var lastFailed: () -> Unit = {}
    private val api get() = ReportExecutor.Holder.api()

    private fun <T> load(status: Int, again: () -> Unit, block: suspend () -> T, onSuccess: (T) -> Unit): Unit =
        request(block, {
            lastFailed = again
            networkStatus.value = status
        }, onSuccess)

    fun navigateHome(retries: Int = 0): Unit =
        load(0, { navigateHome(retries + 1) }, { api.commonConfig(null) }) { commonConfig.value = it }

    fun navigateCheck(retries: Int = 0): Unit =
        load(1, { navigateCheck(retries + 1) }, { api.commonConfig(GlobalInstance.getToken()) }) { commonConfig.value = it }

    fun navigateLogin(retries: Int = 0): Unit = load(2, { navigateLogin(retries + 1) }, { api.login(DeviceInfo.getDeviceId()) }) {
        // A locked account only sets lockState; its key is neither saved nor published.
        if (it.lock) {
            lockState.value = true
        } else {
            GlobalInstance.saveAccessKey(it)
            accessKey.value = it
        }
    }

    fun navigateRetry(retries: Int = 0): Unit = lastFailed()

    /**
     * Unlike preload, a failure here is neither reported nor made retryable.
     */
    fun prepareHome() = request({ api.commonConfig(GlobalInstance.getToken()) }) { it.save() }

    fun preload(): Unit = load(4, ::preload, { api.commonConfig(GlobalInstance.getToken()) }) { it.save() }
}
