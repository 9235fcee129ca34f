/*
 * Finds the withdraw page's views under the given root and carries the WithdrawViewModel attached
 * to it, which stays null until setVm is called.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.business.withdraw.WithdrawViewModel

class FragmentWithdrawBinding(val root: View) {
    /**
     * The included title bar gets its own binding, which gives access to its back, title and right
     * views.
     */
    val titleBar = LayoutTitleBarBinding(root.findViewById(R.id.titleBar))
    val tvBalance: TextView = root.findViewById(R.id.tv_balance)
    val rvProducts: RecyclerView = root.findViewById(R.id.rv_products)
    val btnWithdraw: TextView = root.findViewById(R.id.withdraw)

    var vm: WithdrawViewModel? = null
        private set

    fun setVm(vm: WithdrawViewModel) {
        this.vm = vm
    }
}
