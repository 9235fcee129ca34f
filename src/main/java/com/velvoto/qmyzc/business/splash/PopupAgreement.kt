/*
 * Cannot be dismissed with back, because onBackPressed always reports the press as handled. Either
 * button closes the popup and reports 1 for agree or 0 for disagree to the callback.
 */
package com.velvoto.qmyzc.business.splash

import android.view.View
import com.dreamlin.base.call.DCall
import com.dreamlin.base.ui.BaseFragment
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.databinding.PopupAgreementBinding

class PopupAgreement @JvmOverloads constructor(val callback: DCall<Int>? = null) : BaseFragment<PopupAgreementBinding>() {

    override fun getLayoutId(): Int = R.layout.popup_agreement

    override fun onBackPressed(): Boolean = true

    override fun initViews() {
        binding.btnAgree.setOnClickListener(this)
        binding.btnDisagree.setOnClickListener(this)
    }

    override fun onViewClick(v: View) {
        popBack()
        callback?.back(if (v.id == R.id.btnAgree) 1 else 0)
    }
}
