/*
 * Keeps the app's process alive with JobScheduler: each run asks ProcessGuard to ensure it is
 * running, then reschedules the same job id, so runs chain about every 90 seconds until cancelJob
 * stops them.
 */
package com.priledor.yunphonecontroller.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.priledor.yunphonecontroller.manager.ProcessGuard;

import logging.AppLog;
import util.LogUtils;

public class KeepAliveJobService extends JobService {

    /**
     * Scheduling again with this id replaces any pending job instead of adding another.
     */
    public static final int JOB_ID = 1001;

    @Override
    public boolean onStartJob(JobParameters params) {
        AppLog.INSTANCE.write("JobService onStartJob 开始");
        LogUtils.log("JobService onStartJob 开始");

        ProcessGuard.Companion.getInstance().ensureRunning(this);
        
        // 循环调度，确保每 90 秒执行一次
        scheduleJob(this);
        // False means the work finished synchronously, so no jobFinished call is needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtils.log("JobService onStopJob 结束");
        // False asks for no retry, since onStartJob has already rescheduled.
        return false;
    }

    /** 安排 90 秒后执行一次 */
    public static void scheduleJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName componentName = new ComponentName(context.getPackageName(), KeepAliveJobService.class.getName());
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, componentName)
                .setPersisted(true); // 开机自启

        // From N on, periodic jobs have a 15-minute minimum interval, so a one-shot delayed job is
        // chained instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // 7.0 以下使用 Periodic
            builder.setPeriodic(90 * 1000);
        } else {
            // 7.0+ 使用 MinimumLatency 达到类似循环调度的效果
            builder.setMinimumLatency(90 * 1000);
        }

        scheduler.schedule(builder.build());
    }

    /** 取消 Job */
    public static void cancelJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(JOB_ID);
    }
}
