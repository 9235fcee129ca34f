/*
 * Finds the withdraw record page's views under the given root and carries a WithdrawViewModel,
 * which is null until setVm is called.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.business.withdraw.WithdrawViewModel

class FragmentWithdrawRecordBinding(val root: View) {
    val clRoot: View = root.findViewById(R.id.cl_root)
    val ivBack: TextView = root.findViewById(R.id.iv_back)
    val refreshLayout: SmartRefreshLayout = root.findViewById(R.id.refreshLayout)
    val rvRecords: RecyclerView = root.findViewById(R.id.rv_records)

    /**
     * Any caller can read it, but it is assigned only through setVm.
     */
    var vm: WithdrawViewModel? = null
        private set

    fun setVm(vm: WithdrawViewModel) {
        this.vm = vm
    }
}
