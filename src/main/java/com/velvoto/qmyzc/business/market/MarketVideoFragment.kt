/*
 * Plays the SimpleVideoBean passed under "keyEntity": it shows the title and starts the video at
 * its url as soon as the view is set up. A missing argument throws.
 */
package com.velvoto.qmyzc.business.market

import android.net.Uri
import com.dreamlin.base.ui.BaseFragment
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.databinding.FragmentMarketVideoBinding
import com.velvoto.qmyzc.entity.SimpleVideoBean

class MarketVideoFragment : BaseFragment<FragmentMarketVideoBinding>() {

    override fun getLayoutId(): Int = R.layout.fragment_market_video

    override fun initViews() {
        val video = requireArguments().getParcelable<SimpleVideoBean>("keyEntity")!!
        binding.tvTitle.text = video.title
        binding.videoView.setVideoURI(Uri.parse(video.url))
        binding.videoView.start()
    }
}
