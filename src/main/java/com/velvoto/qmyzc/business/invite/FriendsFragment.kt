/*
 * Shows the condition text passed in the "validFriendCondition" argument, then loads friends
 * through the ViewModel and renders each name as one line. It observes with the view lifecycle so
 * that the observer ends when the view is destroyed.
 */
package com.velvoto.qmyzc.business.invite

import com.dreamlin.base.ui.VMFragment
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.business.showTexts
import com.velvoto.qmyzc.databinding.FragmentFriendsBinding

class FriendsFragment : VMFragment<FragmentFriendsBinding, InviteMoneyViewModel>() {

    override fun getLayoutId(): Int = R.layout.fragment_friends

    override fun getViewModelClass(): Class<InviteMoneyViewModel> = InviteMoneyViewModel::class.java

    override fun initViews() {
        binding.tvCondition.text = arguments?.getString("validFriendCondition")
        viewModel.friends.observe(viewLifecycleOwner) { binding.rvFriends.showTexts(it, { name -> name }) }
        viewModel.loadFriendInfo()
    }
}
