/*
 * Shows the user's invite earnings and routes the invite screen's taps. Each resume asks the view
 * model to reload invite, share and friend data. Every inviteData emission is drawn by the
 * companion's renderInviteData, which also decides whether to open the step-reward popup. Taps
 * arrive in onClick, which picks back navigation, sharing, the withdraw or friend-list screens,
 * copying the invite code, or the QR popup.
 */
package com.velvoto.qmyzc.business.invite

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import clipboard.ClipboardHelper
import com.dreamlin.base.ui.NoBindActivity
import com.dreamlin.base.ui.VMFragment
import com.dreamlin.common.AlienScreeUtils
import com.dreamlin.utils.SpanUtils
import com.dreamlin.utils.Toast
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.business.withdraw.WithdrawFragment
import com.velvoto.qmyzc.databinding.FragmentInviteMoneyBinding
import com.velvoto.qmyzc.entity.InviteDataModel
import com.velvoto.qmyzc.global.GlobalInstance
import money.MoneyFormat
import share.ShareHelper
import tracking.PageTracker

class InviteMoneyFragment : VMFragment<FragmentInviteMoneyBinding, InviteMoneyViewModel>() {
    /**
     * Read by renderInviteData through its fragment argument; the companion can reach this private
     * field because it is nested in the class.
     */
    private val highlightColor = Color.parseColor("#FFFDEE00")
    private val defaultColor = Color.parseColor("#FF604338")

    companion object {
        // Fills the income line and both limit lines from one model, then may open PopupStep, so
        // calling it again repeats the popup check.
        fun renderInviteData(
            binding: FragmentInviteMoneyBinding, fragment: InviteMoneyFragment, model: InviteDataModel
        ) {
            binding.tvInviteIncome.text = "邀请总收益：${MoneyFormat.formatIncome(model.income)}元"

            SpanUtils.with(binding.tvFirstLimit).apply {
                append("最高得")
                // The elvis binds looser than the multiply, so a null newCoopConf or firstLimit
                // falls back to 188 * 10000 = 1880000 before formatting.
                append(MoneyFormat.formatAmount(model.newCoopConf?.firstLimit ?: 188 * 10000))
                setFontSize(26, true)
                setForegroundColor(fragment.highlightColor)
                append("元")
                setFontSize(20, true)
                setForegroundColor(fragment.highlightColor)
                create()
            }

            SpanUtils.with(binding.tvSecondLimit).apply {
                append("最高得")
                // Same fallback pattern: a missing secondLimit becomes 100 * 10000 = 1000000.
                append(MoneyFormat.formatAmount(model.newCoopConf?.secondLimit ?: 100 * 10000))
                setFontSize(26, true)
                setForegroundColor(fragment.highlightColor)
                append("元")
                setFontSize(20, true)
                setForegroundColor(fragment.highlightColor)
                create()
            }

            // Zero or negative friendDiffReward opens nothing; newCoopConf may be passed as null.
            if (model.friendDiffReward > 0) {
                fragment.startFragment(PopupStep::class.java.name, { PopupStep() }, Bundle().apply {
                    putParcelable("stepReward", model.newCoopConf)
                    putInt("need", model.validCondition)
                    putInt("reward", model.friendDiffReward)
                })
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_invite_money

    override fun bindViewModel() {
        binding.setViewModel(viewModel)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the data after returning from the withdraw, friends
        // or QR screens.
        viewModel.loadInviteInfo()
        viewModel.loadShareInfo()
        viewModel.loadFriendInfo()
    }

    override fun initViews() {
        PageTracker.trackPage("邀请赚钱")
        // With no attached activity the status-bar margin step is skipped.
        activity?.let {
            // Push the back button below the status bar
            val params = binding.layoutTopbar.ivTopbarBack.layoutParams as? ConstraintLayout.LayoutParams
            if (params != null) {
                // Sets the back button's top margin to the status bar height.
                params.topMargin = AlienScreeUtils.getStatusBarHeight(it)
            }
            binding.layoutTopbar.ivTopbarBack.layoutParams = params
        }
        binding.layoutTopbar.ivTopbarBack.setOnClickListener(this)
        binding.layoutTopbar.tvTopbarTitle.text = "邀请好友"

        binding.ivInviteMoneyQuestion.setOnClickListener(this)
        binding.ivAsk.setOnClickListener(this)
        binding.tvInviteMoneyList.setOnClickListener(this)
        binding.tvInviteMoneySetting.setOnClickListener(this)

        binding.linearInviteMoneyQrContainer.setOnClickListener(this)
        binding.linearInviteMoneyCodeContainer.setOnClickListener(this)

        // Observed with this fragment as lifecycle owner; each emission reruns the full render.
        viewModel.inviteData.observe(this) { model ->
            renderInviteData(binding, this, model)
        }
    }


    override fun getViewModelClass(): Class<InviteMoneyViewModel> = InviteMoneyViewModel::class.java

    /**
     * Delegates to the base class first, then dispatches on the tapped view's id.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.iv_topbar_back, R.id.iv_invite_money_question -> popBack()
            R.id.tv_invite_money_friend, R.id.iv_ask -> {
                (activity as? NoBindActivity)?.let {
                    ShareHelper.shareTo(it, "wechat")
                }
            }
            R.id.tv_invite_money_setting -> {
                startFragment(WithdrawFragment::class.java.name, { WithdrawFragment() })
            }
            R.id.tv_invite_money_list -> {
                //所有好友列表
                startFragment(FriendsFragment::class.java.name, { FriendsFragment() }, Bundle().apply {
                    // Passes the current value, which is null if friend info has not loaded yet.
                    putString("validFriendCondition", viewModel.validFriendCondition.value)
                })
            }
            R.id.linear_invite_money_code_container -> {
                // Copies the globally held invite code, not a value from this view model.
                ClipboardHelper.copy(GlobalInstance.inviteCode)
                Toast.show("已复制我的邀请码")
            }
            R.id.linear_invite_money_qr_container -> {
                // Without a loaded share URL the tap opens no popup.
                viewModel.shareUrl.value?.let {
                    startFragment(PopupQrCode::class.java.name, { PopupQrCode() }, Bundle().apply {
                        putString("shareUrl", it)
                    })
                }
            }
        }
    }


}
