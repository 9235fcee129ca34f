/*
 * Builds the market home screen from AssetDataStore. The banner is filled from recommendList and
 * the vertical list from the even-indexed entries of marketModel. A banner tap opens
 * MarketVideoFragment with the tapped item. A list tap opens MarketDetailFragment with the item
 * and flag 2. initViews must run splitItems before setupVerticalList, because the list adapter is
 * given evenItems.
 */
package com.velvoto.qmyzc.business.market

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.dreamlin.base.adapter.BaseAdapter
import com.dreamlin.base.ui.BaseFragment
import com.dreamlin.common.AlienScreeUtils
import com.dreamlin.widget.radius.RadiusImageView
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.databinding.FragmentMarketHomeBinding
import com.velvoto.qmyzc.entity.MarketModelItem
import com.velvoto.qmyzc.entity.SimpleVideoBean
import com.youth.banner.indicator.CircleIndicator
import data.AssetDataStore
import tracking.PageTracker
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class MarketHomeFragment : BaseFragment<FragmentMarketHomeBinding>() {

    private lateinit var verticalAdapter: BaseAdapter<MarketModelItem>

    private var loaded = false

    /**
     * Passed as the list itself to the banner adapter, so changes to it affect what the banner
     * shows.
     */
    private var bannerItems = mutableListOf<SimpleVideoBean>()
    /**
     * Filled by splitItems with the entries at even positions of marketModel; this is the data
     * behind the vertical list.
     */
    private var evenItems = mutableListOf<MarketModelItem>()
    private var oddItems = mutableListOf<MarketModelItem>()

    override fun getLayoutId(): Int = R.layout.fragment_market_home

    override fun onViewClick(v: View) {
        super.onViewClick(v)

        // The tag is the banner position stored in onBindView. Views without an Int tag are
        // ignored, and the range check keeps a stale or out-of-range position from indexing
        // bannerItems.
        val position = v.tag as? Int
        position?.let {
            if (it >= 0) {
                if (it < bannerItems.size) {
                    startFragment(
                        MarketVideoFragment::class.java.name,
                        { MarketVideoFragment() },
                        Bundle().apply { putParcelable("keyEntity", bannerItems[it]) }
                    )
                }
            }
        }
    }

    override fun initViews() {
        binding().let {
            PageTracker.trackPage("主页")
            it.tbHome.title.setText(R.string.app_name)
            activity?.let { ac ->
                val topBarLp = it.tbHome.toolbar.layoutParams as? ConstraintLayout.LayoutParams
                topBarLp?.topMargin = AlienScreeUtils.getDevice_topMargin(ac)
                it.tbHome.toolbar.layoutParams = topBarLp
            }
        }
        // The three setup steps run only while loaded is false.
        if (!loaded) {
            splitItems()
            setupBanner()
            setupVerticalList()
        }
    }

    private fun setupBanner() {
        // A null recommend source leaves bannerItems empty. The list is cleared first, so a recreated
        // view does not show the items twice.
        bannerItems.clear()
        AssetDataStore.recommendList?.let { bannerItems.addAll(it) }
        // The banner and simpleDn are made visible even when bannerItems is empty.
        binding().banner.visibility = View.VISIBLE
        binding().simpleDn.visibility = View.VISIBLE
        binding().banner
            .addBannerLifecycleObserver(this)
            .setAdapter(object : BannerImageAdapter<SimpleVideoBean>(bannerItems) {
                override fun onBindView(
                    holder: BannerImageHolder,
                    data: SimpleVideoBean,
                    position: Int,
                    size: Int
                ) {
                    Glide.with(this@MarketHomeFragment).load(data.thumb)
                        .transform(
                            RoundedCorners(8)
                        )
                        .into(holder.imageView)
                    // Stores the position for onViewClick, which uses it to pick the bannerItems
                    // entry to open.
                    holder.itemView.tag = position
                    holder.itemView.setOnClickListener(this@MarketHomeFragment)
                }
            }).setIndicator(CircleIndicator(context))
    }

    private fun setupVerticalList() {
        binding().let {
            verticalAdapter = BaseAdapter(R.layout.item_video)
            verticalAdapter.setData(evenItems)
            // Each row loads images 1 and 2 of the item. Image 3 is loaded only when the item has
            // at least three images.
            verticalAdapter.onBind { holder, bean ->
                holder.getView<RadiusImageView>(R.id.item_img_iv).let { img ->
                    val url = "https://cdn.example/qmyzc/pigs/"+ bean.id +"_1.jpg"
                    img?.let { its -> Glide.with(this).load(url).into(its) }
                }
                holder.getView<RadiusImageView>(R.id.item_img2_iv).let { img ->
                    val url = "https://cdn.example/qmyzc/pigs/"+bean.id+"_2.jpg"
                    img?.let { its -> Glide.with(this).load(url).into(its) }
                }
                // With images = 2, item_img3_iv is given no new request in this call.
                if (bean.images >= 3) {
                    holder.getView<RadiusImageView>(R.id.item_img3_iv).let { img ->
                        val url = "https://cdn.example/qmyzc/pigs/"+bean.id+"_3.jpg"
                        img?.let { its -> Glide.with(this).load(url).into(its) }
                    }
                }
                holder.setText(R.id.title_tv,bean.name)
                holder.setText(R.id.desc_tv,"介绍："+bean.content)
            }
            // Opens the detail screen; its initViews reads the item from "keyEntity" to fill the
            // title, text and image list.
            verticalAdapter.onItemClick { _, _, bean ->
                startFragment(
                    MarketDetailFragment::class.java.name,
                    {
                        MarketDetailFragment().apply {
                            arguments = Bundle().apply {
                                putParcelable("keyEntity", bean)
                                putInt("flag", 2)
                            }
                        }
                    }
                )
            }
            it.recommend.layoutManager = LinearLayoutManager(context)
            it.recommend.adapter = verticalAdapter
        }
    }

    // 按下标奇偶拆分：偶数下标进入列表
    private fun splitItems() {
        // Both lists are cleared first, so a repeat call does not duplicate entries; a null
        // marketModel leaves both empty.
        oddItems.clear()
        evenItems.clear()
        AssetDataStore.marketModel?.let {
            for ((index, item) in it.withIndex()) {
                // For five items at positions 0 to 4, evenItems gets positions 0, 2 and 4, and
                // oddItems gets 1 and 3.
                if (index % 2 == 0) {
                    evenItems.add(item)
                } else oddItems.add(item)
            }
        }
    }

}
