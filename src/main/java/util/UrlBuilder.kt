package util

import android.net.Uri
import com.dreamlin.base.ui.BaseApplication

/**
 * Adds the installed app's versionName to web addresses as a version query parameter.
 */
object UrlBuilder {
    fun build(url: String): String {
        if (!url.startsWith("http")) return url
        val context = BaseApplication.context()
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return Uri.parse(url).buildUpon().appendQueryParameter("version", version).build().toString()
    }
}
