/*
 * Copies text to the system clipboard as a plain-text clip labelled "invite", replacing any
 * earlier clip; BaseApplication must have run onCreate first.
 */
package clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.dreamlin.base.ui.BaseApplication

object ClipboardHelper {
    fun copy(text: String) {
        val manager = BaseApplication.context().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText("invite", text))
    }
}
