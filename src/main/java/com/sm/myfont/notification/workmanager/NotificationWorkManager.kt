/*
 * Worker run by WorkManager that posts a fixed notification titled with the app name and carrying
 * the notification_description text. It uses a channel id made from the package name plus
 * "ANDROID". Posting is skipped when REMOVE_ADS_KEY is true, and success is reported either way,
 * so the work is never retried.
 */
package com.sm.myfont.notification.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.common.module.storage.AppPref
import com.sm.myfont.R
import com.sm.myfont.application.BaseApplication
import app.ads.AppUtils

class NotificationWorkManager(val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {

        val channelId = context.packageName + "ANDROID"
        val intent = AppUtils.getNotificationIntent(context)
        val title = context.resources.getString(R.string.app_name)
        val message = context.resources.getString(R.string.notification_description)
        val isAnyPurchase = AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)

        if (!isAnyPurchase) {
            // The cast requires the application object to be a BaseApplication, which supplies the
            // timestamp-based notification id.
            AppUtils.showNotification(
                context,
                channelId,
                (applicationContext as BaseApplication).createTimestampId(),
                title,
                message,
                intent
            )
        }
        return Result.success()
    }
}
