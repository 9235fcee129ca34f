// Stand-in for the Baidu location client options (m2.LocationClientOption).
package m2

class LocationClientOption {
    enum class LocationMode { Battery_Saving, Hight_Accuracy, Device_Sensors }

    val values = HashMap<String, Any>()

    fun n(mode: LocationMode) { values["n"] = mode }
    fun m(v: Boolean) { values["m"] = v }
    fun j(coorType: String) { values["j"] = coorType }
    fun q(v: Int) { values["q"] = v }
    fun p(v: Boolean) { values["p"] = v }
    fun o(v: Boolean) { values["o"] = v }
    fun l(v: Boolean) { values["l"] = v }
    fun a(v: Boolean) { values["a"] = v }
    fun r(scanSpan: Int) { values["r"] = scanSpan }
    fun k(v: Boolean) { values["k"] = v }
}
