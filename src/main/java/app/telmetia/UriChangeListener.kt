/*
 * Contract through which UriObserver hands MediaWatcher each non-null changed URI with its
 * self-change flag.
 */
package app.telmetia

import android.net.Uri

interface UriChangeListener {
    fun onUriChanged(selfChange: Boolean, uri: Uri)
}
