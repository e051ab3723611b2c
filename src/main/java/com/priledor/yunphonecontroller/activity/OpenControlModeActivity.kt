/*
 * Walks the user through turning on this app's accessibility service and background permissions
 * before leaving the control-mode setup screen. onCreate binds the views, fills the three step
 * tips from BackgroundPermissionHelper and adds three lazily built MyOneLineView rows to the
 * setting layout; each row opens either the accessibility settings or this app's system details
 * page. onResume rewrites the status text of the accessibility and popup rows, so coming back from
 * a settings page shows the current state. The back key, back button and start button all check
 * the accessibility service first; when it is on, a reminder dialog decides between finishing and
 * opening app settings.
 */
package com.priledor.yunphonecontroller.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.priledor.yunphone.widget.MyOneLineView
import com.priledor.yunphonecontroller.R
import com.priledor.yunphonecontroller.service.ControlService
import helper.AccessibilityHelper
import helper.BackgroundPermissionHelper
import helper.ToastHelper

class OpenControlModeActivity : FragmentActivity() {

    /**
     * Set to the activity itself in onCreate; the lazy rows and every helper call read it, so none
     * of them may run before that assignment.
     */
    private lateinit var context: Context

    private lateinit var settingLayout: LinearLayout
    private lateinit var accessibilityTips: TextView
    private lateinit var popupTips: TextView
    private lateinit var runTips: TextView

    private lateinit var startButton: Button
    private lateinit var backButton: ImageView

    /**
     * Holds the "control_code" intent extra, or an empty string when the intent has no such extra.
     */
    private lateinit var controlCode: String

    /**
     * When the accessibility service is on, leaving is handed to the reminder dialog; when it is
     * off, the activity finishes at once without a prompt.
     */
    private fun checkAccessibilityAndExit() {
        if (AccessibilityHelper.isAccessibilityEnabled(context)) {
            showSettingsDialog()
            return
        }
        finish()
    }

    private fun showSettingsDialog() {
        // Confirm finishes the activity, while the negative button opens the settings page and
        // leaves this screen in place, so returning to it goes through onResume.
        val dialog = AlertDialog.Builder(context)
            .setTitle("")
            .setMessage("手机在待机时因系统优化将可能会自动关闭APP，导致连接使用异常。请务必检查确认二、三步骤的权限已开启！")
            .setPositiveButton("确认已开启", ::onDialogConfirm)
            .setNegativeButton("去开启", ::openAppDetailSettings)
            .create()

        dialog.show()
    }

    private fun onDialogConfirm(dialog: DialogInterface, which: Int) {
        finish()
    }

    private fun openAppDetailSettings(dialog: DialogInterface, which: Int) {
        // NEW_TASK plus a "package" URI built from this app's package name opens the system
        // details page for this app rather than a general settings list.
        val intent = Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", context.packageName, null)
        }
        startActivity(intent)
    }

    /**
     * Built on first access, which is the addView call in onCreate after context is set; its
     * initial status text is then kept current by onResume.
     */
    private val accessibilityItem: MyOneLineView by lazy {
        MyOneLineView(this)
            .setupArrowItem(
                leftIconRes = 0,
                titleText = "开启无障碍服务",
                value = if (AccessibilityHelper.isAccessibilityEnabled(context)) "已开启" else "未开启",
                showArrow = true,
            )
            .setLeftIconVisible(false)
            .setRootClickListener(object : MyOneLineView.RootClickListener {
                override fun onRootClick(v: View?) {
                    // If the service is already on, a tap only shows a toast instead of reopening
                    // the accessibility settings.
                    if (AccessibilityHelper.isAccessibilityEnabled(context)) {
                        ToastHelper.show("已打开云雀远程控制无障碍服务")
                        return
                    }

                    AccessibilityHelper.openAccessibilityService(context, ControlService::class.java)
                }
            }, position = 2)
    }

    private val popupPermissionItem: MyOneLineView by lazy {
        MyOneLineView(this)
            .setupArrowItem(
                leftIconRes = 0,
                titleText = "后台弹出界面权限",
                value = if (BackgroundPermissionHelper.canStartFromBackground(context)) "已开启" else "建议开启",
                showArrow = true,
            )
            .setLeftIconVisible(false)
            .setRootClickListener(object : MyOneLineView.RootClickListener {
                override fun onRootClick(v: View?) {
                    val intent = Intent().apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        data = Uri.fromParts("package", context.packageName, null)
                    }
                    startActivity(intent)

                }
            }, position = 2)
    }

    /**
     * Unlike the other two rows, its value text is a fixed string and onResume never updates it.
     */
    private val runPermissionItem: MyOneLineView by lazy {
        MyOneLineView(this)
            .setupArrowItem(
                leftIconRes = 0,
                titleText = "后台运行权限",
                value = "建议开启",
                showArrow = true,
            )
            .setLeftIconVisible(false)
            .setRootClickListener(object : MyOneLineView.RootClickListener {
                override fun onRootClick(v: View?) {
                    val intent = Intent().apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        data = Uri.fromParts("package", context.packageName, null)
                    }
                    startActivity(intent)
                }
            }, position = 2)
    }


    private fun onBackClicked(view: View) {
        checkAccessibilityAndExit()
    }

    /**
     * The start button never finishes the activity directly: with accessibility off it only shows
     * a toast asking for it first, and with it on it shows the same dialog as back.
     */
    private fun onStartClicked(view: View) {
        if (AccessibilityHelper.isAccessibilityEnabled(context)) {
            showSettingsDialog()
            return
        }
        ToastHelper.show("请先开启无障碍服务")
    }

    override fun onBackPressed() {
        checkAccessibilityAndExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_control_mode)

        context = this

        settingLayout = findViewById(R.id.ll_setting)
        accessibilityTips = findViewById(R.id.tv_accessibility_open_tips)
        popupTips = findViewById(R.id.tv_bg_open_act_tips)
        runTips = findViewById(R.id.tv_bg_run_tips)
        startButton = findViewById(R.id.btn_start)
        backButton = findViewById(R.id.btn_back)

        // Gives getStringExtra a null-safe fallback: the value becomes an empty string whether the
        // intent or the extra is missing.
        controlCode = intent?.getStringExtra("control_code") ?: ""

        // Each tip joins a fixed prefix with the setting steps returned by
        // BackgroundPermissionHelper.
        accessibilityTips.text = "步骤:点击无障碍设置-${BackgroundPermissionHelper.getAccessibilitySettingSteps()}"
        popupTips.text = "步骤:点击后台弹出界面设置-${BackgroundPermissionHelper.getBackgroundPopupSettingSteps()}"
        runTips.text = "步骤:点击后台运行权限设置-${BackgroundPermissionHelper.getBackgroundRunSettingSteps()}"

        backButton.setOnClickListener(::onBackClicked)
        startButton.setOnClickListener(::onStartClicked)
        settingLayout.addView(accessibilityItem)
        settingLayout.addView(popupPermissionItem)
        settingLayout.addView(runPermissionItem)
    }


    /**
     * Returning true consumes the back key, so the default finish is skipped and exiting goes only
     * through checkAccessibilityAndExit; other keys fall through to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                checkAccessibilityAndExit()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Queries both helpers again each time the activity returns to the foreground, e.g. after the
     * service is switched on in settings the accessibility row changes from "未开启" to "已开启".
     */
    override fun onResume() {
        super.onResume()
        accessibilityItem.setRightText(if (AccessibilityHelper.isAccessibilityEnabled(context)) "已开启" else "未开启")
        popupPermissionItem.setRightText(if (BackgroundPermissionHelper.canStartFromBackground(context)) "已开启" else "建议开启")
    }
}
