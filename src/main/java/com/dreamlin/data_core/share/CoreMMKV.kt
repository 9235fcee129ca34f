/*
 * Returns the default MMKV store on every access; MMKV.initialize must already have run.
 */
package com.dreamlin.data_core.share

import com.tencent.mmkv.MMKV

object CoreMMKV {
    val mmkv: MMKV
        get() = MMKV.defaultMMKV()
}
