/*
 * Asks for runtime permissions through the activity's result registry and forwards tracking
 * events. Reporting is allowed only once the agreement has been given. The permission set is fixed
 * when the object loads: location plus media images and video on Android 13 and up, and location
 * plus external storage below that.
 */
package privacy

import android.Manifest
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import tracking.PageTracker

object EventTracker {
    private val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    } else {
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    fun isReportEnabled(): Boolean = AgreementState.isAgreed()

    fun track() = PageTracker.trackEvent("审核页展示")

    /**
     * The callback gets the granted names joined by commas. For example, if only fine location is
     * granted it gets "android.permission.ACCESS_FINE_LOCATION", and if nothing is granted it gets
     * an empty string.
     */
    fun requestPermission(activity: ComponentActivity, result: (String) -> Unit) =
        ask(activity, permissions) { granted -> result(granted.filterValues { it }.keys.joinToString(",")) }

    fun checkNotification(activity: ComponentActivity, owner: LifecycleOwner, done: () -> Unit) {
        // Below Android 13 there is no notification permission to ask for, so done runs at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return done()
        ask(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS)) {
            // done runs whatever the answer, but not once the owner is destroyed.
            if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) done()
        }
    }

    private fun ask(activity: ComponentActivity, asked: Array<String>, done: (Map<String, Boolean>) -> Unit) {
        // Declared first so the callback can unregister its own launcher, which makes each request
        // one-shot.
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "permissions:" + asked.joinToString(), ActivityResultContracts.RequestMultiplePermissions()
        ) {
            launcher?.unregister()
            done(it)
        }
        launcher.launch(asked)
    }
}
