/*
 * Shows the app name and the installed version name from the package manager. The agreement label
 * is the only view wired to onViewClick, so any click there opens MarketAgreement on the back
 * stack.
 */
package com.velvoto.qmyzc.business.market

import android.view.View
import com.dreamlin.base.ui.BaseFragment
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.databinding.FragmentMarketProfileBinding

class MarketProfileFragment : BaseFragment<FragmentMarketProfileBinding>() {

    override fun getLayoutId(): Int = R.layout.fragment_market_profile

    override fun initViews() {
        val context = requireContext()
        binding.tvName.setText(R.string.app_name)
        binding.tvVersion.text = "版本 " + context.packageManager.getPackageInfo(context.packageName, 0).versionName
        binding.tvAgreement.setOnClickListener(this)
    }

    override fun onViewClick(v: View) {
        startFragment(MarketAgreement::class.java.name) { MarketAgreement() }
    }
}
