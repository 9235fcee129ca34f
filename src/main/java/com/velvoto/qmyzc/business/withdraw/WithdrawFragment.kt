/*
 * Shows the withdrawal screen: a balance line and a three-column grid of withdrawal amounts, from
 * which the user picks one and submits it. initViews sets up the title bar, the grid spacing and
 * the adapter, then subscribes to the view model's withdraw data. onResume asks the view model to
 * reload that data, and applyWithdrawData writes the balance and replaces the product list. The
 * products list and selectedIndex are shared state: selectProduct moves the highlight between
 * rows, and the withdraw button reads selectedIndex to call submitWithdraw.
 */
package com.velvoto.qmyzc.business.withdraw

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dreamlin.base.adapter.BaseAdapter
import com.dreamlin.base.ui.VMFragment
import com.dreamlin.common.AlienScreeUtils
import com.dreamlin.common.ClickUtils
import com.dreamlin.extension.view.dp
import com.dreamlin.utils.SpanUtils
import com.dreamlin.utils.Toast
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.databinding.FragmentWithdrawBinding
import com.velvoto.qmyzc.entity.Product
import com.velvoto.qmyzc.entity.WithdrawData

import tracking.PageTracker

class WithdrawFragment : VMFragment<FragmentWithdrawBinding, WithdrawViewModel>() {

    /**
     * Raw balance from the last loaded data, in the same units as a product's gold; it is divided
     * by 10000 only for display.
     */
    var balance = 0
    val products = mutableListOf<Product>()
    private lateinit var productAdapter: BaseAdapter<Product>
    /**
     * -1 means nothing is selected; otherwise it is an index into products, and it is not reset
     * when the list is reloaded.
     */
    private var selectedIndex = -1
    private val selectedTextColor = Color.parseColor("#000000")
    private val unselectedTextColor = Color.parseColor("#000000")

    override fun getViewModelClass(): Class<WithdrawViewModel> = WithdrawViewModel::class.java

    override fun getLayoutId(): Int = R.layout.fragment_withdraw

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        PageTracker.trackPage("邀请提现")
        val b = binding()
        activity?.apply {
            // Runs only while the fragment is attached to an activity; the back button's top
            // margin becomes the value getNotchHeight returns for that activity.
            val params = b.titleBar.ivBack.layoutParams as? ConstraintLayout.LayoutParams
            params?.topMargin = AlienScreeUtils.getNotchHeight(this)
            b.titleBar.ivBack.layoutParams = params
        }
        b.titleBar.tvTitle.setText(R.string.withdraw_title)
        b.titleBar.tvRight.setText(R.string.withdraw_record)
        // Assigning the flags replaces any existing paint flags with only the underline flag, so
        // the record link is drawn underlined.
        b.titleBar.tvRight.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        b.titleBar.tvRight.visibility = View.VISIBLE
        b.titleBar.ivBack.setOnClickListener(this)
        b.titleBar.tvRight.setOnClickListener(this)
        b.btnWithdraw.setOnClickListener(this)

        b.rvProducts.setHasFixedSize(true)
        val gridLayoutManager = GridLayoutManager(context, 3)
        b.rvProducts.layoutManager = gridLayoutManager
        val itemWidth = 102.dp.toInt()
        val spanCount = 3
        // Horizontal space left in a 351dp row after three 102dp items; at a density of 1 this is
        // 45px.
        val spacing = (351.dp.toInt() - itemWidth * spanCount)
        b.rvProducts.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Each item gets about spacing / spanCount of horizontal offset. With 45px spacing
                // at density 1, average is 15: column 0 gets left 14 and right 1, the last column
                // gets right 14 and left 1, and the middle column gets 7 and 7 after integer
                // division. This keeps a 14dp gap between the outer columns and the grid edge.
                val average = spacing / spanCount
                val column = parent.getChildLayoutPosition(view) % spanCount
                outRect.top = 0
                outRect.bottom = 7.dp.toInt()
                when (column) {
                    0 -> {
                        outRect.left = 14.dp.toInt()
                        outRect.right = average - outRect.left
                    }
                    spanCount - 1 -> {
                        outRect.right = 14.dp.toInt()
                        outRect.left = average - outRect.right
                    }
                    else -> {
                        outRect.left = average / 2
                        outRect.right = outRect.left
                    }
                }
            }

        })

        // Rows are bound by bindProductView and taps are routed to selectProduct through the two
        // small wrappers below.
        productAdapter = BaseAdapter<Product>(R.layout.item_withdraw_product).apply {
            setData(products)
            onBind { helper, item ->
                convertProduct(helper, item)
            }
            onItemClick { position, v, item ->
                handleItemClick(position, v, item)
            }
        }
        b.rvProducts.adapter = productAdapter

        // Only the subscription starts here; the data itself is requested in onResume.
        observeData()
    }

    @SuppressLint("SetTextI18n")
    private fun convertProduct(holder: BaseAdapter.BaseViewHolder<Product>, product: Product) {
        bindProductView(holder, product)
    }

    private fun handleItemClick(position: Int, v: View, item: Product) {
        selectProduct(position, v, item)
    }

    @SuppressLint("SetTextI18n")
    private fun applyWithdrawData(data: WithdrawData) {
        data.amount?.let { amount ->
            balance = amount.toInt()
            SpanUtils.with(binding().tvBalance).apply {
                append("我的余额")
                // The balance is divided by 10000 before formatting, so a balance of 15000 is
                // formatted from 1.5.
                append("${viewModel().moneyFormat().format(balance / 10000F)}元")
                    .setFontSize(28, true)
                    .setForegroundColor(Color.parseColor("#FFC52200"))
            }.create()
        }
        // A null list leaves the current products and highlight untouched; a non-null list
        // replaces them, even when it is empty.
        data.itemList?.let {
            products.clear()
            products.addAll(it)
            // The reloaded product at the selected index keeps the highlight that the withdraw
            // button's index points at.
            products.getOrNull(selectedIndex)?.selected = true
            productAdapter.notifyDataSetChanged()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindProductView(holder: BaseAdapter.BaseViewHolder<Product>, product: Product) {
        val root = holder.itemView as? RelativeLayout
        val gold = holder.getView<TextView>(R.id.amount)
        product.gold?.let {
            // Product amounts use the same 10000 divisor as the balance.
            gold?.text = "${viewModel().moneyFormat().format(it.toInt() / 10000F)}元"
        }
        // Both branches set the background and the text colour because rows are recycled and must
        // not keep another product's highlight.
        if (product.selected) {
            root?.setBackgroundResource(R.drawable.bg_selected_withdraw_product)
            gold?.setTextColor(selectedTextColor)
        } else {
            root?.setBackgroundResource(R.drawable.bg_unselected_withdraw_product)
            gold?.setTextColor(unselectedTextColor)
        }
    }

    private fun observeData() {
        viewModel().withdrawData().observe(this) {
            applyWithdrawData(it)
        }
    }

    private fun selectProduct(position: Int, v: View, product: Product) {
        // Rapid taps, positions outside the list and a tap on the row that is already selected are
        // ignored before any state changes.
        if (ClickUtils.isFastClick()) return
        if (position < 0 || position >= products.size) return
        if (position == selectedIndex) return
        val size = products.size
        // Only the old and new rows are notified, and with selectedIndex at -1 there is no old
        // row. For example, moving from 1 to 2 clears row 1, highlights row 2 and stores 2.
        if (selectedIndex in 0 until size) {
            products[selectedIndex].selected = false
            productAdapter.notifyItemChanged(selectedIndex)
        }
        products[position].selected = true
        productAdapter.notifyItemChanged(position)
        selectedIndex = position
    }

    @SuppressLint
    private fun submitWithdraw(position: Int) {
        products[position].gold?.let {
            // The balance and the product's gold are compared in the same raw units, so a balance
            // of 5000 fails against a product of 10000.
            val curAmount = it.toInt()
            // A zero or negative balance, or one below the product's amount, stops the request with a
            // toast; this check runs only when the product has a gold value.
            if (balance <= 0 || balance < curAmount) {
                Toast.show("余额不足")
                return
            }
        }
        // The request carries only the selected product's id.
        viewModel().withdraw(products[position].id)
    }


    override fun onViewClick(v: View) {
        super.onViewClick(v)
        when (v.id) {
            R.id.back, R.id.iv_back -> {
                popBack()
            }
            // The withdraw button needs a selection. selectedIndex is checked against the current
            // size because a reload can leave it past the end of a shorter list.
            R.id.withdraw -> {
                val size = products.size
                if (selectedIndex in 0 until size) {
                    submitWithdraw(selectedIndex)
                } else {
                    Toast.show("请先选择提现金额")
                }
            }
            R.id.tv_record -> {
                // The record screen is opened without being added to the back stack.
                startFragment(WithdrawRecordFragment::class.java.name, { WithdrawRecordFragment() }, addToBackStack = false)
            }
        }
    }

    override fun bindViewModel() {
        // Hands the layout's data binding the same view model that the fragment observes.
        binding().setVm(viewModel())
    }

    override fun onResume() {
        super.onResume()
        // The reload runs on every resume, not only the first, so the balance and products are
        // fetched again whenever the fragment resumes; applyWithdrawData then keeps the selection
        // by index.
        viewModel().loadWithdrawData()
    }
}
