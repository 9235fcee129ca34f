package utils

import androidx.core.app.NotificationManagerCompat
import com.dreamlin.base.ui.BaseApplication

/**
 * Reports whether the app may post notifications, as read through NotificationManagerCompat.
 */
object DeviceFlags {
    fun isNotificationEnabled(): Boolean = NotificationManagerCompat.from(BaseApplication.context()).areNotificationsEnabled()
}
