/*
 * Market content items and simple videos, each Parcelable so it can be passed between screens.
 * MarketModel and VideoList are named list types that JSON can be parsed into directly.
 */
package com.velvoto.qmyzc.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MarketModelItem(val id: Int = 0, val name: String = "", val content: String = "", val images: Int = 0) : Parcelable

class MarketModel : ArrayList<MarketModelItem>()

@Parcelize
data class SimpleVideoBean(val title: String = "", val thumb: String = "", val url: String = "") : Parcelable

class VideoList : ArrayList<SimpleVideoBean>()
