/*
 * Watches the external video and image MediaStore collections and, on each change, queries the
 * newest row of the changed URI. Two UriObserver instances share one HandlerThread, so
 * onUriChanged runs off the main thread. register must come first: it stores the Context and
 * ContentResolver, and without them every query yields no cursor. A found row sets capture; no
 * cursor or no row calls onNoChange with the stored context and an empty path.
 */
package app.telmetia

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import java.util.Locale

@SuppressLint("StaticFieldLeak")
object MediaWatcher : UriChangeListener {

    /**
     * Both context and resolver are set only by register and stay null until then.
     */
    @SuppressLint("StaticFieldLeak")
    private var context: Context? = null
    private var resolver: ContentResolver? = null
    private val videoObserver: UriObserver

    private val imageObserver: UriObserver

    init {
        // both observers deliver their callbacks on a shared background thread
        val thread = HandlerThread("uriobserver")
        // The thread starts when the object is first used and is never quit.
        thread.start()
        val handler = Handler(thread.looper)
        videoObserver = UriObserver(handler)
        imageObserver = UriObserver(handler)
        videoObserver.setListener(this)
        imageObserver.setListener(this)
    }

    override fun onUriChanged(selfChange: Boolean, uri: Uri) {
        // On releases before R, src picks the sort column: a path containing "video" uses the
        // video column and any other path the image one.
        val src = uri.path?.lowercase(Locale.getDefault()) ?: ""
        // On R and later, the limit and sort go in a Bundle; earlier releases append "desc limit
        // 1" to the sort-order string instead.
        val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            resolver?.query(uri, null, Bundle().apply {
                putInt(ContentResolver.QUERY_ARG_LIMIT, 1)
                putStringArray(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_ADDED)
                )
                putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                putString(ContentResolver.QUERY_ARG_SQL_SELECTION, null)
            }, null)
        } else {
            val dateColumn = if (src.contains("video")) MediaStore.Video.VideoColumns.DATE_ADDED else MediaStore.Images.ImageColumns.DATE_ADDED
            resolver?.query(uri, null, null, null, "$dateColumn desc limit 1")
        }
        var capture = false
        cursor?.run {
            // use closes the cursor after the block, and the else branch closes it when there is
            // no first row, so both paths close it.
            if (moveToFirst()) {
                use {
                    val path = uri.path?.lowercase(Locale.ROOT) ?: ""
                    if (path.contains("video")) {
                        // Each video column is read only if its index is above -1, falling back to
                        // "" or 0.
                        var idx = getColumnIndex(MediaStore.Video.VideoColumns.DATA)
                        val fileName = if (idx > -1) getString(idx).lowercase(Locale.getDefault()) else ""
                        idx = getColumnIndex(MediaStore.Video.VideoColumns.RELATIVE_PATH)
                        val relativePath = if (idx > -1) getString(idx) else ""
                        idx = getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED)
                        val date = if (idx > -1) getLong(idx) else 0
                    } else if (path.contains("images")) {
                        // Only RELATIVE_PATH is checked for index -1 here; DATA and DATE_ADDED are
                        // read directly.
                        val filePath = getString(getColumnIndex(MediaStore.Images.Media.DATA)).lowercase(Locale.ROOT)
                        val relativePath: String = getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH).let { if (it > -1) getString(it) else "" }
                        val date = getLong(getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED))
                    }
                }
                // capture is set whenever a first row exists, whether the path matched video,
                // images or neither.
                capture = true
            } else {
                close()
            }
        }
        if (!capture) {
            onNoChange(context, "")
        }
    }

    /**
     * Passing true also delivers changes to item URIs under each collection, not just the
     * collection URI.
     */
    fun register(context: Context) {
        this.context = context
        val cr = context.contentResolver
        if (cr != null) {
            resolver = cr

            cr.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videoObserver)
            cr.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imageObserver)
        }

    }

    /**
     * Hook for a change that produced no row.
     */
    fun onNoChange(context: Context?, path: String?) {}

}
