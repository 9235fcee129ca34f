/*
 * Writes a bitmap as a PNG into the shared images collection through MediaStore, then shows a
 * toast saying whether it worked. saveImage does the write on the IO dispatcher, while
 * saveImageNow does it on the calling thread.
 */
package media

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import com.dreamlin.utils.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageSaver {
    suspend fun saveImage(context: Context?, bitmap: Bitmap) {
        // A null context ends the call with no write and no toast.
        context ?: return
        report(withContext(Dispatchers.IO) { insert(context, bitmap) })
    }

    fun saveImageNow(context: Context, bitmap: Bitmap) = report(insert(context, bitmap))

    private fun report(saved: Boolean) = Toast.show(if (saved) "已保存到相册" else "保存失败")

    private fun insert(context: Context, bitmap: Bitmap): Boolean {
        val values = ContentValues().apply {
            // The millisecond time makes names differ between saves made at different moments.
            put(MediaStore.Images.Media.DISPLAY_NAME, "qmyzc_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val resolver = context.contentResolver
        // If no row is inserted, the result is false and the failure toast is shown.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        // The result is also false when no stream opens. Otherwise it is what compress returns at
        // full quality.
        return resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false
    }
}
