/*
 * Loads invite, share and friend data through ReportExecutor's api and publishes each result to
 * its LiveData. Failures are dropped, except a 401, which sets tokenExpired. One friends response
 * fills both validFriendCondition and friends.
 */
package com.velvoto.qmyzc.business.invite

import androidx.lifecycle.MutableLiveData
import com.dreamlin.base.ui.BaseViewModel
import com.velvoto.qmyzc.entity.InviteDataModel
import network.ReportExecutor

class InviteMoneyViewModel : BaseViewModel() {
    val inviteData = MutableLiveData<InviteDataModel>()
    val shareUrl = MutableLiveData<String>()
    val validFriendCondition = MutableLiveData<String>()
    val friends = MutableLiveData<List<String>>()
    private val api get() = ReportExecutor.Holder.api()

    fun loadInviteInfo() = request({ api.inviteInfo() }) { inviteData.value = it }

    fun loadShareInfo() = request({ api.shareUrl() }) { shareUrl.value = it }

    fun loadFriendInfo() = request({ api.friends() }) {
        validFriendCondition.value = it.validCondition
        friends.value = it.friends
    }
}
