/*
 * Loads withdraw data and records and submits withdrawals, exposing results only as read-only
 * LiveData. A successful withdrawal reloads the data. A failed one shows the server's error body,
 * or else the exception message, as a toast, and an empty toast when both are null.
 */
package com.velvoto.qmyzc.business.withdraw

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dreamlin.base.ui.BaseViewModel
import com.dreamlin.utils.Toast
import com.velvoto.qmyzc.entity.WithdrawData
import com.velvoto.qmyzc.entity.WithdrawRecord
import money.MoneyFormat
import network.ReportExecutor

class WithdrawViewModel : BaseViewModel() {
    private val data = MutableLiveData<WithdrawData>()
    private val records = MutableLiveData<List<WithdrawRecord>>()
    private val api get() = ReportExecutor.Holder.api()

    fun withdrawData(): LiveData<WithdrawData> = data

    fun withdrawRecords(): LiveData<List<WithdrawRecord>> = records

    fun moneyFormat() = MoneyFormat.format

    fun loadWithdrawData() = request({ api.withdrawInfo() }) { data.value = it }

    fun withdraw(id: Int) = request({ api.withdraw(id) }, { Toast.show(it ?: "") }) { loadWithdrawData() }

    fun loadWithdrawRecords() = request({ api.withdrawRecords() }) { records.value = it }
}
