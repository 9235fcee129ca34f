/*
 * Server flags and the splash ad setting, read back through GlobalInstance.
 */
package com.velvoto.qmyzc.entity

import com.velvoto.qmyzc.global.GlobalInstance

data class AdConf(val splash: String? = null)

data class CommonConfig(
    val marketReview: Boolean = false,
    val onlineReport: Boolean? = null,
    val directEnter: Boolean = false,
    val watcherDisabled: Boolean = false,
    val adConfig: AdConf? = null,
) {
    fun adConf(): AdConf? = adConfig

    /**
     * Stores this whole config as JSON, and GlobalInstance.getConfig returns it from the next call
     * on.
     */
    fun save() = GlobalInstance.saveConfig(this)
}
