/*
 * Parses JSON into cls with one shared Gson instance, returning null for null input or when
 * parsing throws JsonParseException.
 */
package com.dreamlin.data_core.helper

import com.google.gson.Gson
import com.google.gson.JsonParseException

object GsonHelper {
    val gson = Gson()

    fun <T> toEntity(json: String?, cls: Class<T>): T? = try {
        gson.fromJson(json, cls)
    } catch (e: JsonParseException) {
        null
    }
}
