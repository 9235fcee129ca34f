/*
 * Shows the withdrawal history as a vertical list with dividers and pull-to-refresh. initViews
 * wires the list and the refresh layout, attaches an observer to the view model's record data, and
 * then requests the first load. Each delivered list goes through applyRecords, which uses the
 * refresh layout's current state to decide whether to append or replace and whether a running
 * refresh must be ended. Pulling down only requests the same load again.
 */
package com.velvoto.qmyzc.business.withdraw

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.dreamlin.base.adapter.BaseAdapter
import com.dreamlin.base.ui.VMFragment
import com.dreamlin.widget.ItemDecoration
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.application.App
import com.velvoto.qmyzc.databinding.FragmentWithdrawRecordBinding
import com.velvoto.qmyzc.entity.WithdrawRecord

import java.math.RoundingMode
import java.text.DecimalFormat

import com.scwang.smart.refresh.layout.api.RefreshLayout

import com.scwang.smart.refresh.layout.constant.RefreshState

import tracking.PageTracker

class WithdrawRecordFragment : VMFragment<FragmentWithdrawRecordBinding, WithdrawViewModel>() {

    /**
     * Backing list for the adapter; within this class only applyRecords changes it.
     */
    val records = mutableListOf<WithdrawRecord>()
    private lateinit var recordAdapter: BaseAdapter<WithdrawRecord>
    private val decimalFormat = DecimalFormat("#.##").apply {
        this.roundingMode = RoundingMode.HALF_DOWN
    }

    override fun getViewModelClass(): Class<WithdrawViewModel> = WithdrawViewModel::class.java

    override fun getLayoutId(): Int = R.layout.fragment_withdraw_record

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        PageTracker.trackPage("提现记录")
        val b = binding()

        b.ivBack.setOnClickListener(this)
        b.clRoot.background = App.pageBackground()
        b.rvRecords.setHasFixedSize(true)
        b.rvRecords.layoutManager = LinearLayoutManager(context)
        val divider = ItemDecoration()
        divider.setColor(Color.parseColor("#FFDFC182"))
        // Both margins are zero, so each divider line spans the full row width.
        divider.setMarginLeft(0F)
        divider.setMarginRight(0F)
        b.rvRecords.addItemDecoration(divider)

        recordAdapter = BaseAdapter<WithdrawRecord>(R.layout.item_withdraw_record).apply {
            setData(records)
            onBind { helper, item ->
                bindRecordView(helper, item)
            }
        }
        b.rvRecords.adapter = recordAdapter

        b.refreshLayout.setOnRefreshListener {
            refreshRecords(it)
        }
        // With load more turned off, the only gesture the layout acts on is pull-to-refresh.
        b.refreshLayout.setEnableLoadMore(false)

        observeRecords()
        viewModel().loadWithdrawRecords()
    }

    @SuppressLint("SetTextI18n")
    private fun applyRecords(data: List<WithdrawRecord>) {
        val b = binding()
        when (b.refreshLayout.state) {
            // Loading appends the new page after the existing rows: with 10 rows and 5 new ones,
            // positions 10 to 14 are reported as inserted.
            RefreshState.Loading -> {
                if (data.isNotEmpty()) {
                    val start = records.size
                    records.addAll(data)
                    recordAdapter.notifyItemRangeInserted(start, data.size)
                }
                b.refreshLayout.finishLoadMore(100)
            }

            else -> {
                // An empty result keeps the current list rather than clearing it.
                if (data.isNotEmpty()) {
                    records.clear()
                    records.addAll(data)
                    recordAdapter.notifyDataSetChanged()
                }
                // Only a running pull-to-refresh is finished. The first load from initViews arrives
                // in another state.
                if (b.refreshLayout.state == RefreshState.Refreshing) {
                    b.refreshLayout.finishRefresh(100)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshRecords(refreshLayout: RefreshLayout) {
        viewModel().loadWithdrawRecords()
    }

    @SuppressLint("SetTextI18n")
    private fun bindRecordView(holder: BaseAdapter.BaseViewHolder<WithdrawRecord>, bean: WithdrawRecord) {
        val title = holder.getView<TextView>(R.id.title)
        val time = holder.getView<TextView>(R.id.time)
        val amount = holder.getView<TextView>(R.id.amount)
        bean.amount?.let { gold ->
            amount?.text = "+${viewModel().moneyFormat().format(gold.toInt() / 10000F)}元"
        }
        bean.createTime?.let { text ->
            try {
                // Only the text before the first space is shown, so a createTime of "A B" displays
                // as "A".
                val split = text.split(' ')
                time?.text = split[0]
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun observeRecords() {
        viewModel().withdrawRecords().observe(this) {
            applyRecords(it)
        }
    }


    override fun onViewClick(v: View) {
        super.onViewClick(v)
        when (v.id) {
            R.id.back, R.id.iv_back, R.id.iv_close -> {
                popBack()
            }
        }
    }

    override fun bindViewModel() {
        binding().setVm(viewModel())
    }

}
