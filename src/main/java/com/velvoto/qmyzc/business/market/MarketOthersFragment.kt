/*
 * Lists the odd-indexed market models by name, for example b and d out of [a, b, c, d], and shows
 * nothing when the source is null. A tap pushes a MarketDetailFragment carrying the chosen item
 * under "keyEntity".
 */
package com.velvoto.qmyzc.business.market

import android.os.Bundle
import com.dreamlin.base.ui.BaseFragment
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.business.showTexts
import com.velvoto.qmyzc.databinding.FragmentMarketListBinding
import data.AssetDataStore

class MarketOthersFragment : BaseFragment<FragmentMarketListBinding>() {

    override fun getLayoutId(): Int = R.layout.fragment_market_list

    override fun initViews() {
        val others = AssetDataStore.marketModel.orEmpty().filterIndexed { index, _ -> index % 2 == 1 }
        binding.list.showTexts(others, { it.name }) { item ->
            startFragment(MarketDetailFragment::class.java.name, { MarketDetailFragment() },
                Bundle().apply { putParcelable("keyEntity", item) })
        }
    }
}
