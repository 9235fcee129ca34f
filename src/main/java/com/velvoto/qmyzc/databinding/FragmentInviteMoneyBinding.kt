/*
 * Binding for the invite money page. It holds a nested top bar binding plus the income, limit,
 * question, list, setting, QR container and code container views. All are resolved once from root
 * in the View constructor that createBinding calls.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.TextView
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.business.invite.InviteMoneyViewModel

class FragmentInviteMoneyBinding(val root: View) {
    val layoutTopbar = LayoutTopbarBinding(root.findViewById(R.id.layoutTopbar))
    val tvInviteIncome: TextView = root.findViewById(R.id.tv_invite_income)
    val tvFirstLimit: TextView = root.findViewById(R.id.tv_first_limit)
    val tvSecondLimit: TextView = root.findViewById(R.id.tv_second_limit)
    val ivInviteMoneyQuestion: TextView = root.findViewById(R.id.iv_invite_money_question)
    val ivAsk: TextView = root.findViewById(R.id.iv_ask)
    val tvInviteMoneyList: TextView = root.findViewById(R.id.tv_invite_money_list)
    val tvInviteMoneySetting: TextView = root.findViewById(R.id.tv_invite_money_setting)
    val linearInviteMoneyQrContainer: View = root.findViewById(R.id.linear_invite_money_qr_container)
    val linearInviteMoneyCodeContainer: View = root.findViewById(R.id.linear_invite_money_code_container)

    /**
     * Null until setViewModel is called, which is the only way to change it from outside.
     */
    var viewModel: InviteMoneyViewModel? = null
        private set

    fun setViewModel(viewModel: InviteMoneyViewModel) {
        this.viewModel = viewModel
    }
}
