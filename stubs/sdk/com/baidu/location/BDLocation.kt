// Stand-in for the Baidu location fix (com.baidu.location.BDLocation).
package com.baidu.location

import m2.LocationResult

class BDLocation(private val lat: Double, private val lon: Double, private val code: Int, private val result: LocationResult?) {
    fun t() = lat
    fun w() = lon
    fun u() = code
    fun q() = result
}
