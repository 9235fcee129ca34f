/*
 * Lists the stored videos by title, treating a null list as empty. A tap pushes a
 * MarketVideoFragment that carries the chosen video under "keyEntity".
 */
package com.velvoto.qmyzc.business.market

import android.os.Bundle
import com.dreamlin.base.ui.BaseFragment
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.business.showTexts
import com.velvoto.qmyzc.databinding.FragmentMarketListBinding
import data.AssetDataStore

class MarketVideosFragment : BaseFragment<FragmentMarketListBinding>() {

    override fun getLayoutId(): Int = R.layout.fragment_market_list

    override fun initViews() {
        binding.list.showTexts(AssetDataStore.videoList.orEmpty(), { it.title }) { video ->
            startFragment(MarketVideoFragment::class.java.name, { MarketVideoFragment() },
                Bundle().apply { putParcelable("keyEntity", video) })
        }
    }
}
