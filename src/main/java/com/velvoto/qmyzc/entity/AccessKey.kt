/*
 * The login result that GlobalInstance stores as JSON. Every field has a default, so AccessKey()
 * is blank and all its flags are false.
 */
package com.velvoto.qmyzc.entity

data class AccessKey(
    val token: String = "",
    val userId: String = "",
    val inviteCode: String = "",
    val lock: Boolean = false,
    val adult: Boolean = false,
    val guest: Boolean = false,
    val adFree: Boolean = false,
)
