/*
 * Relays ContentObserver change notifications, on the thread of the given handler, to one
 * UriChangeListener.
 */
package app.telmetia

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.util.Log

internal class UriObserver(handler: Handler) : ContentObserver(handler) {
    private var listener: UriChangeListener? = null

    /**
     * A later call replaces the earlier listener.
     */
    fun setListener(uriChangeListener: UriChangeListener) {
        listener = uriChangeListener
    }

    /**
     * Only the two-argument onChange is overridden; a null URI, or a change before setListener, is
     * logged and dropped.
     */
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        Log.e("CaptureScreenUtils", "UriObserver===$selfChange,  $uri")
        if (listener != null && uri != null) {
            listener?.onUriChanged(selfChange, uri)
        }
    }
}
