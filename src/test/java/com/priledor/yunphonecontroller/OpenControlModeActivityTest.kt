/*
 * Drives the launcher's setup screen under Robolectric, row by row. Row 0 is the accessibility
 * service, row 1 the background popup permission and row 2 background running, and each shows a
 * status in its right text. The tests change the secure accessibility setting and the overlay
 * permission, then check statuses, tips, toasts, dialogs and the settings screens started. Leaving
 * the screen or tapping start behaves one way while the service is off and another while it is on.
 */
package com.priledor.yunphonecontroller

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.priledor.yunphone.widget.MyOneLineView
import com.priledor.yunphonecontroller.activity.OpenControlModeActivity
import helper.BackgroundPermissionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OpenControlModeActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Starts the screen the way the launcher does: from the manifest's MAIN/LAUNCHER entry. */
    private fun launch(): ActivityController<OpenControlModeActivity> {
        // Resolving the launch intent checks that the manifest's MAIN/LAUNCHER entry points at
        // this activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(OpenControlModeActivity::class.java.name, intent.component!!.className)
        // setup() takes the activity through create, start and resume, so statuses are already
        // filled in.
        return Robolectric.buildActivity(OpenControlModeActivity::class.java, intent).setup()
    }

    private fun enableService() {
        // Uses the full class-name form; PACKAGE must equal the test app's package name for
        // AccessibilityHelper to match it.
        Settings.Secure.putString(
            app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "$PACKAGE/$PACKAGE.service.ControlService"
        )
    }

    /**
     * Rows are the direct children of ll_setting, in the order given in the overview above.
     */
    private fun row(activity: OpenControlModeActivity, index: Int): MyOneLineView =
        activity.findViewById<LinearLayout>(R.id.ll_setting).getChildAt(index) as MyOneLineView

    private fun status(activity: OpenControlModeActivity, index: Int): String =
        row(activity, index).findViewById<TextView>(R.id.tv_right_text).text.toString()

    private fun tapRow(activity: OpenControlModeActivity, index: Int) {
        // Clicking ll_root triggers the row's root click listener, as a tap on the row would.
        row(activity, index).findViewById<View>(R.id.ll_root).performClick()
    }

    private fun assertOpensAppDetails(activity: OpenControlModeActivity) {
        // nextStartedActivity removes the intent it returns, so two calls in a row check two
        // separate starts.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        // The package: URI points the details page at this app.
        assertEquals("package:$PACKAGE", started.dataString)
    }

    /**
     * Null when no dialog has been shown in the current test.
     */
    private fun latestDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as AlertDialog?

    @Test
    fun launcherOpensSetupScreenWithThreeRowsTipsAndStartButton() {
        val activity = launch().get()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_back).visibility)
        // Titles and statuses are matched as exact text, so changing a string resource breaks
        // these checks.
        val titles = listOf("开启无障碍服务", "后台弹出界面权限", "后台运行权限")
        assertEquals(3, activity.findViewById<LinearLayout>(R.id.ll_setting).childCount)
        titles.forEachIndexed { i, title ->
            val row = row(activity, i)
            assertEquals(title, row.findViewById<TextView>(R.id.tv_text_content).text.toString())
            assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_right_icon).visibility)
            assertEquals(View.VISIBLE, row.findViewById<View>(R.id.divider_bottom).visibility)
            assertEquals(View.GONE, row.findViewById<View>(R.id.divider_top).visibility)
        }
        // With nothing granted, the accessibility row shows its off status and both background
        // rows show the suggestion text.
        assertEquals(listOf("未开启", "建议开启", "建议开启"), (0..2).map { status(activity, it) })
        assertTrue(activity.findViewById<Button>(R.id.btn_start).text.isNotBlank())
    }

    @Test
    fun tipsShowTheStepsForThePhonesMaker() {
        // One screen is launched per maker; the manufacturer stays set to the last one, vivo,
        // after the loop.
        val tips = listOf("xiaomi", "vivo").map { maker ->
            ShadowBuild.setManufacturer(maker)
            val activity = launch().get()
            listOf(R.id.tv_accessibility_open_tips, R.id.tv_bg_open_act_tips, R.id.tv_bg_run_tips)
                .map { activity.findViewById<TextView>(it).text.toString() }
        }
        // The helper is called after the loop, so it returns the vivo steps, which must follow the
        // fixed prefix of the third tip.
        assertEquals(
            "步骤:点击后台运行权限设置-${BackgroundPermissionHelper.getBackgroundRunSettingSteps()}",
            tips[1][2]
        )
        assertTrue(tips[0][0].startsWith("步骤:点击无障碍设置-"))
        assertTrue(tips[0][1].startsWith("步骤:点击后台弹出界面设置-"))
        (0..2).forEach { assertNotEquals(tips[0][it], tips[1][it]) }
    }

    @Test
    fun accessibilityRowOpensSettingsWhileServiceIsOff() {
        val activity = launch().get()

        tapRow(activity, 0)

        // The start is read from the application's record because AccessibilityHelper calls
        // startActivity on the context it is given.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started.action)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // flattenToString writes the full class name, so the extra must hold the full form and not
        // the short leading-dot form.
        assertEquals(
            "$PACKAGE/$PACKAGE.service.ControlService",
            started.getStringExtra(":settings:fragment_args_key")
        )
    }

    @Test
    fun accessibilityRowOnlyToastsWhileServiceIsOn() {
        enableService()
        val activity = launch().get()

        tapRow(activity, 0)

        assertEquals("已打开云雀远程控制无障碍服务", ShadowToast.getTextOfLatestToast())
        // Both records are checked so that a start made through either context is caught.
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun backgroundRowsOpenTheAppDetailsPage() {
        val activity = launch().get()
        tapRow(activity, 1)
        assertOpensAppDetails(activity)
        // Rows 1 and 2 each open the same app details page.
        tapRow(activity, 2)
        assertOpensAppDetails(activity)
    }

    @Test
    fun startButtonAsksForTheServiceFirstThenShowsTheReminder() {
        val activity = launch().get()
        activity.findViewById<Button>(R.id.btn_start).performClick()
        // With the service off, start only shows a toast: no dialog opens and the screen stays.
        assertEquals("请先开启无障碍服务", ShadowToast.getTextOfLatestToast())
        assertNull(latestDialog())
        assertFalse(activity.isFinishing)

        // The screen is not relaunched here, so start must read the setting when clicked rather
        // than use the status from resume.
        enableService()
        activity.findViewById<Button>(R.id.btn_start).performClick()
        // The same click now opens the reminder dialog.
        assertTrue(latestDialog()!!.isShowing)
    }

    @Test
    fun leavingFinishesWhileServiceIsOff() {
        // Each way out needs a fresh activity, because a finishing activity cannot test the next
        // path.
        val viaButton = launch().get()
        viaButton.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(viaButton.isFinishing)

        val viaBackPress = launch().get()
        viaBackPress.onBackPressed()
        assertTrue(viaBackPress.isFinishing)

        val viaKey = launch().get()
        // onKeyDown must return true for BACK, which means the screen handled the key.
        assertTrue(viaKey.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(viaKey.isFinishing)
    }

    @Test
    fun leavingShowsTheReminderWhileServiceIsOn() {
        enableService()
        val activity = launch().get()

        activity.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(latestDialog()!!.isShowing)
        // Dismissing each dialog before the next attempt makes every isShowing check prove that a
        // new dialog was shown.
        latestDialog()!!.dismiss()
        activity.onBackPressed()
        assertTrue(latestDialog()!!.isShowing)
        latestDialog()!!.dismiss()
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(latestDialog()!!.isShowing)
        // None of the three ways out finishes the screen while the service is on.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun reminderButtonsFinishOrOpenAppDetails() {
        enableService()
        val activity = launch().get()
        activity.onBackPressed()

        latestDialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Dialog buttons call their listener through a posted message, so the main looper is idled
        // before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertOpensAppDetails(activity)
        // The negative button opens the app details page and keeps the screen open; the positive
        // button finishes it.
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun statusesRefreshOnReturn() {
        val controller = launch()
        val activity = controller.get()

        // Settings are changed between pause and resume to show that statuses are read again on
        // resume and not only on create.
        controller.pause()
        enableService()
        ShadowSettings.setCanDrawOverlays(true)
        controller.resume()
        // Granting the overlay permission turns row 1 on, while row 2 keeps the suggestion text
        // and follows neither setting.
        assertEquals(listOf("已开启", "已开启", "建议开启"), (0..2).map { status(activity, it) })

        controller.pause()
        // An empty list splits into a single blank entry that matches nothing, so the
        // accessibility row goes back to off.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "")
        ShadowSettings.setCanDrawOverlays(false)
        controller.resume()
        assertEquals(listOf("未开启", "建议开启", "建议开启"), (0..2).map { status(activity, it) })
    }

    companion object {
        /**
         * Must match the application's package name; enableService and the URI checks build their
         * expected strings from it.
         */
        const val PACKAGE = "com.priledor.yunphonecontroller"
    }
}
