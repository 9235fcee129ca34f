/*
 * A single-method callback that hands one value of type T back to its caller; because it is a fun
 * interface, a lambda can implement it.
 */
package com.dreamlin.base.call

fun interface DCall<T> {
    fun back(t: T)
}
