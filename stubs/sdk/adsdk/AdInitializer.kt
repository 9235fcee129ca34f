// Stand-in for the ad SDK initializer (adsdk.AdInitializer).
package adsdk

object AdInitializer {
    var initialized = false

    fun initialize(enable: Boolean, scene: String) { initialized = true }
}
