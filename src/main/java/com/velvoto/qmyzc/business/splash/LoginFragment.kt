/*
 * A tap logs in with the device id. Any exception shows a failure toast; otherwise the fragment
 * stores the access key, closes itself and hands the key to the callback.
 */
package com.velvoto.qmyzc.business.splash

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dreamlin.base.call.DCall
import com.dreamlin.base.ui.BaseFragment
import com.dreamlin.device.DeviceInfo
import com.dreamlin.utils.Toast
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.databinding.FragmentLoginBinding
import com.velvoto.qmyzc.entity.AccessKey
import com.velvoto.qmyzc.global.GlobalInstance
import kotlinx.coroutines.launch
import network.ReportExecutor

/**
 * The callback arrives through the constructor; the no-argument overload lets the system recreate
 * the fragment, and in that case callback is null.
 */
class LoginFragment @JvmOverloads constructor(val callback: DCall<AccessKey>? = null) : BaseFragment<FragmentLoginBinding>() {

    override fun getLayoutId(): Int = R.layout.fragment_login

    override fun initViews() {
        binding.btnLogin.setOnClickListener(this)
    }

    override fun onViewClick(v: View) {
        lifecycleScope.launch {
            val key = try {
                ReportExecutor.Holder.api().login(DeviceInfo.getDeviceId())
            } catch (e: Exception) {
                return@launch Toast.show(getString(R.string.info_login_fail))
            }
            // Saved before the callback runs, so code the callback triggers can read the stored
            // key.
            GlobalInstance.saveAccessKey(key)
            popBack()
            callback?.back(key)
        }
    }
}
