/*
 * Robolectric checks that the manifest declares ControlService as this package's only
 * accessibility service, and that AccessibilityHelper sees it as enabled only when the secure
 * setting lists it. Each test starts from a fresh application, so the setting begins unset.
 */
package com.priledor.yunphonecontroller

import android.Manifest
import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import com.priledor.yunphonecontroller.service.ControlService
import helper.AccessibilityHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ControlServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun enabledServices(value: String) {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, value)
    }

    @Test
    fun isDeclaredAsAnAccessibilityServiceWithItsConfig() {
        val services = app.packageManager.queryIntentServices(
            Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(app.packageName),
            PackageManager.GET_META_DATA
        )
        // single() fails if the package declares no accessibility service or more than one.
        val info = services.single().serviceInfo
        assertEquals(ControlService::class.java.name, info.name)
        // The system binds only services guarded by this permission, so a missing attribute would
        // leave the service unusable.
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, info.permission)
        // The service's configuration must be linked through the standard meta-data key as the
        // accessibility_service_config resource id.
        assertEquals(R.xml.accessibility_service_config, info.metaData.getInt(AccessibilityService.SERVICE_META_DATA))
    }

    @Test
    fun enabledOnlyWhenTheSystemListHoldsThisService() {
        // The setting is unset here, so getString returns null and the helper returns false before
        // it splits anything.
        assertFalse(AccessibilityHelper.isAccessibilityEnabled(app))
        enabledServices("other.app/other.app.Service")
        assertFalse(AccessibilityHelper.isAccessibilityEnabled(app))
        // Uses the short form with a leading dot, which unflattens to this app's full class name,
        // to prove that entries after the first ':' are matched.
        enabledServices("other.app/other.app.Service:${app.packageName}/.service.ControlService")
        assertTrue(AccessibilityHelper.isAccessibilityEnabled(app))
    }
}
