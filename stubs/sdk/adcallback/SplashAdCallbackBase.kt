// Stand-in for the ad SDK splash callback (adcallback.SplashAdCallbackBase).
package adcallback

abstract class SplashAdCallbackBase {
    abstract fun onAdShow()
    abstract fun onAdClose()
}
