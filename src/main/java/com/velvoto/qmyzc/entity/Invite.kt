/*
 * Invite page data from the server, together with the friend list. CoopConf is Parcelable, so it
 * can be passed in a Bundle or Intent.
 */
package com.velvoto.qmyzc.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CoopConf(val firstLimit: Int = 0, val secondLimit: Int = 0) : Parcelable

data class InviteDataModel(
    val income: Long = 0,
    val newCoopConf: CoopConf? = null,
    val friendDiffReward: Int = 0,
    val validCondition: Int = 0,
)

data class FriendInfo(val validCondition: String = "", val friends: List<String> = emptyList())
