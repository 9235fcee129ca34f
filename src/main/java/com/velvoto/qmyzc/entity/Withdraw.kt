/*
 * Withdraw balance, products and records. Product.selected is a var, so the selection can change
 * in place.
 */
package com.velvoto.qmyzc.entity

data class Product(val id: Int = 0, val gold: Long? = null, var selected: Boolean = false)

data class WithdrawData(val amount: Long? = null, val itemList: List<Product>? = null)

data class WithdrawRecord(val amount: Long? = null, val createTime: String? = null)
