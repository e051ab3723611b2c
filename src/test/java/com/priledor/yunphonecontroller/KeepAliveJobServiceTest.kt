/*
 * Drives the keep-alive job under Robolectric. It checks that application start leaves a persisted
 * job pending, that cancelJob removes it, and that one run writes to both logs, starts
 * ControlService only while it is enabled, and schedules itself again. Its outcomes when the
 * service is on or off match what ProcessGuard.ensureRunning does.
 */
package com.priledor.yunphonecontroller

import android.app.job.JobScheduler
import android.content.ComponentName
import android.provider.Settings
import com.priledor.yunphonecontroller.service.ControlService
import com.priledor.yunphonecontroller.service.KeepAliveJobService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KeepAliveJobServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val scheduler = app.getSystemService(JobScheduler::class.java)

    private fun runJobOnce() {
        // Cancelling first means a job found pending after the run must have been scheduled by the
        // run itself.
        scheduler.cancel(KeepAliveJobService.JOB_ID)
        // The job parameters are passed as null, so the run must not read them.
        Robolectric.setupService(KeepAliveJobService::class.java).onStartJob(null)
    }

    @Test
    fun appStartSchedulesThePersistedJob() {
        // No test code schedules the job: Robolectric runs the application's onCreate, which calls
        // scheduleJob.
        val job = scheduler.getPendingJob(KeepAliveJobService.JOB_ID)!!
        assertEquals(KeepAliveJobService::class.java.name, job.service.className)
        assertTrue(job.isPersisted)
        // 90_000 ms is a 90-second minimum delay before each run.
        assertEquals(90_000L, job.minLatencyMillis)

        KeepAliveJobService.cancelJob(app)
        assertNull(scheduler.getPendingJob(KeepAliveJobService.JOB_ID))
    }

    @Test
    fun eachRunLogsStartsTheEnabledServiceAndReArms() {
        Settings.Secure.putString(
            app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            ComponentName(app, ControlService::class.java).flattenToString()
        )

        runJobOnce()

        assertTrue(File(app.filesDir, "app.log").readText().contains("JobService onStartJob 开始"))
        assertTrue(ShadowLog.getLogs().any { it.msg == "JobService onStartJob 开始" })
        // The start request is only recorded, so a nextStartedService naming ControlService shows
        // the service was enabled and the start was made.
        assertEquals(ControlService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(90_000L, scheduler.getPendingJob(KeepAliveJobService.JOB_ID)!!.minLatencyMillis)
    }

    @Test
    fun aRunWithTheServiceOffOnlyLogsThatItIsOff() {
        runJobOnce()

        assertNull(shadowOf(app).nextStartedService)
        // Matches the line ProcessGuard writes when the accessibility service is off.
        assertTrue(File(app.filesDir, "app.log").readText().contains("无障碍服务未开启"))
    }
}
