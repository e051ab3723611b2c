/*
 * The component the system binds once the user enables it; both callbacks are empty, so every
 * event and interruption is dropped.
 */
package com.priledor.yunphonecontroller.service

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

/**
 * The accessibility service the user enables in system settings. It does no work of its own yet.
 */
class ControlService : AccessibilityService() {

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
    }

    override fun onInterrupt() {
    }
}
