package util

/**
 * Gives the remote base URL, which the qmyzc.server system property can override, and the root of
 * the local web assets.
 */
object HostConfig {
    fun remoteBaseUrl(): String = System.getProperty("qmyzc.server") ?: "https://api.example/"

    fun localBaseUrl(): String = "file:///android_asset/web/"
}
