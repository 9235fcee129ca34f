// Stand-in for the Baidu location listener (m2.ConfigRequester) and address result (m2.LocationResult).
package m2

import com.baidu.location.BDLocation

abstract class ConfigRequester {
    abstract fun onReceiveLocation(location: BDLocation)
}

class LocationResult(@JvmField val j: String?)
