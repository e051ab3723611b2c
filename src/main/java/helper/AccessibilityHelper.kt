/*
 * Checks and opens the system accessibility settings for ControlService: one method compares the
 * secure setting with this app's component, and the other opens the settings screen.
 */
package helper

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.priledor.yunphonecontroller.service.ControlService

object AccessibilityHelper {

    /**
     * True when the system's list of enabled accessibility services, `:`-separated
     * `package/class` entries, holds this app's ControlService.
     */
    fun isAccessibilityEnabled(context: Context): Boolean {
        val service = ComponentName(context, ControlService::class.java)
        val enabled = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: return false
        // Example: "a.b/a.b.S:<pkg>/.service.ControlService" splits into two entries;
        // unflattenFromString expands the leading-dot class with the package, so the second entry
        // equals service. An empty setting splits into one blank entry, which unflattens to null
        // and never matches.
        return enabled.split(':').any { ComponentName.unflattenFromString(it) == service }
    }

    /**
     * Opens the system accessibility settings, pointed at the given service where the settings
     * screen supports it.
     */
    fun openAccessibilityService(context: Context, serviceClass: Class<*>) {
        val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).apply {
            // Callers may pass a non-activity context, such as the application, and that context
            // cannot start an activity without a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(":settings:fragment_args_key", ComponentName(context, serviceClass).flattenToString())
        }
        context.startActivity(intent)
    }
}
