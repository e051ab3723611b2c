/*
 * Sets up shared process state once per process start: it hands the application context to the
 * toast and file-log helpers and then schedules the keep-alive job, before any activity or service
 * of the app is created.
 */
package com.priledor.yunphonecontroller

import android.app.Application
import com.priledor.yunphonecontroller.service.KeepAliveJobService
import helper.ToastHelper
import logging.AppLog

class YunPhoneControllerApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // ToastHelper and AppLog take no context of their own, so they keep this one.
        ToastHelper.init(applicationContext)
        AppLog.init(applicationContext)
        KeepAliveJobService.scheduleJob(this)
    }
}
