/*
 * Keeps ControlService running only while the system lists it as an enabled accessibility service;
 * otherwise it writes one line to the app's file log.
 */
package com.priledor.yunphonecontroller.manager

import android.content.Context
import android.content.Intent
import com.priledor.yunphonecontroller.service.ControlService
import helper.AccessibilityHelper
import logging.AppLog

class ProcessGuard private constructor() {

    /**
     * Starts ControlService while the user has the accessibility service on. When it is off, only
     * the system settings can turn it on, so this just logs.
     */
    fun ensureRunning(context: Context) {
        if (AccessibilityHelper.isAccessibilityEnabled(context)) {
            context.startService(Intent(context, ControlService::class.java))
            return
        }
        AppLog.write("ProcessGuard 无障碍服务未开启")
    }

    companion object {
        private val shared = ProcessGuard()

        /**
         * The one instance is built when the companion loads, and the private constructor leaves
         * this accessor as the only way to reach it.
         */
        fun getInstance(): ProcessGuard = shared
    }
}
