/*
 * One-shot worker that schedules NotificationWorkManager to run every 12 hours, but only while a
 * network connection is available.
 */
package com.sm.myfont.notification.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.Worker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

class NotificationWorkStart(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val workRequest = PeriodicWorkRequest.Builder(NotificationWorkManager::class.java, 12, TimeUnit.HOURS)
            .addTag(NotificationWorkManager::class.java.name)
            .setConstraints(constraints)
            .build()

        // KEEP, with the class name as the unique work name, means that repeated runs leave an
        // existing schedule in place instead of restarting its 12-hour period.
        WorkManager.getInstance(applicationContext).enqueueUniquePeriodicWork(
            NotificationWorkManager::class.java.name,
            ExistingPeriodicWorkPolicy.KEEP,
            workRequest
        )
        // Success is returned right after enqueueing, and the periodic work itself runs later.
        return Result.success()
    }
}
