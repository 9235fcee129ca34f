/*
 * Shows how many more valid friends are needed and what reward they bring; both are read as ints
 * from the arguments, and the reward is formatted by MoneyFormat.formatAmount. The close button
 * pops the popup.
 */
package com.velvoto.qmyzc.business.invite

import android.view.View
import com.dreamlin.base.ui.BaseFragment
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.databinding.PopupStepBinding
import money.MoneyFormat

class PopupStep : BaseFragment<PopupStepBinding>() {

    override fun getLayoutId(): Int = R.layout.popup_step

    override fun initViews() {
        val args = requireArguments()
        binding.tvReward.text =
            "再邀请${args.getInt("need")}位有效好友，可得${MoneyFormat.formatAmount(args.getInt("reward"))}元"
        binding.btnClose.setOnClickListener(this)
    }

    override fun onViewClick(v: View) = popBack()
}
