/*
 * Receives Firebase push messages and turns each one that carries a notification payload into a
 * local notification. onMessageReceived first stores a channel id and a notification id in fields,
 * then calls sendOtherNotification, which reads them, so that order must be kept. The tap intent
 * targets SplashActivity only while the app reports itself in the foreground. Nothing is shown
 * once the REMOVE_ADS_KEY preference is true.
 */
package com.sm.myfont.notification.push.service

import android.content.Intent
import com.common.module.storage.AppPref
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.sm.myfont.activities.SplashActivity
import com.sm.myfont.application.BaseApplication
import app.ads.AppUtils
import java.util.Date
import java.util.Random

class FCMIntentService : FirebaseMessagingService() {

    /**
     * Both fields are set by onMessageReceived just before each sendOtherNotification call; a null
     * channelId means nothing is shown.
     */
    private var channelId: String? = null
    private var notificationId: Int = 0

    private fun sendOtherNotification(remoteMessage: RemoteMessage) {
        // Data-only messages with no notification payload are ignored.
        if (remoteMessage.notification == null) return
        val title = remoteMessage.notification?.title
        val messageBody = remoteMessage.notification?.body
        var intent: Intent? = null
        // If reading the foreground flag throws, including class-initialisation errors, the app is
        // treated as being in the foreground.
        val isForeground =
            try {
                BaseApplication.isAppForeground
            } catch (e: ExceptionInInitializerError) {
                e.printStackTrace()
                true
            } catch (e: Exception) {
                e.printStackTrace()
                true
            } catch (e: NoClassDefFoundError) {
                e.printStackTrace()
                true
            }
        if (isForeground) {
            intent = Intent(applicationContext, SplashActivity::class.java)
        }
        // Outside the foreground, an empty Intent with no component is passed on.
        val notificationIntent = intent ?: Intent()
        val isAnyPurchase = AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)
        if (!isAnyPurchase) {
            channelId?.let {
                // A message that lacks either a title or a body is dropped without any notice.
                if (title != null && messageBody != null)
                    AppUtils.showNotification(
                        this, it, notificationId, title, messageBody, notificationIntent
                    )
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        channelId = packageName + "PUSH"
        try {
            // Whole seconds since the epoch, modulo Integer.MAX_VALUE, so 1,700,000,000,123 ms
            // gives 1,700,000,000 and two messages in the same second share an id.
            notificationId =
                (Date().time / 1000L % Integer.MAX_VALUE).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            // The fallback id falls in 10..9008.
            notificationId = Random().nextInt(8999) + 10
            sendOtherNotification(remoteMessage)
            return
        }
        sendOtherNotification(remoteMessage)
    }

    /**
     * The new token is neither stored nor sent anywhere here.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

}
