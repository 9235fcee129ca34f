/*
 * Keeps the login key and the common config as JSON strings in MMKV and answers questions from
 * them. Every getter decodes and parses the stored JSON again on each call, so nothing is cached
 * and the very next read sees a save. A null parse result makes each flag check false.
 */
package com.velvoto.qmyzc.global

import com.dreamlin.data_core.helper.GsonHelper
import com.dreamlin.data_core.share.CoreMMKV
import com.velvoto.qmyzc.entity.AccessKey
import com.velvoto.qmyzc.entity.CommonConfig

object GlobalInstance {
    private fun accessKey(): AccessKey? =
        GsonHelper.toEntity(CoreMMKV.mmkv.decodeString("accessKey"), AccessKey::class.java)

    fun saveAccessKey(key: AccessKey) = CoreMMKV.mmkv.encode("accessKey", GsonHelper.gson.toJson(key))

    fun getToken(): String? = accessKey()?.token

    fun userId(): String? = accessKey()?.userId

    /**
     * Empty when no key is held and never null, so it can go straight into share text.
     */
    val inviteCode: String
        get() = accessKey()?.inviteCode ?: ""

    fun isAdultUser(): Boolean = accessKey()?.adult == true

    fun isGuestUser(): Boolean = accessKey()?.guest == true

    fun isAdFree(): Boolean = accessKey()?.adFree == true

    fun getConfig(): CommonConfig? =
        GsonHelper.toEntity(CoreMMKV.mmkv.decodeString("commonConfig"), CommonConfig::class.java)

    fun saveConfig(config: CommonConfig) = CoreMMKV.mmkv.encode("commonConfig", GsonHelper.gson.toJson(config))

    fun isMarketMode(): Boolean = getConfig()?.marketReview == true

    fun isDirectEnter(): Boolean = getConfig()?.directEnter == true

    fun isWatcherDisabled(): Boolean = getConfig()?.watcherDisabled == true

    /**
     * True for a null or empty token. shouldCheckLock gives the same answer.
     */
    fun needLogin(): Boolean = getToken().isNullOrEmpty()

    fun shouldCheckLock(): Boolean = needLogin()
}
