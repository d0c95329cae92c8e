/*
 * Process-wide helpers the screens call directly: network and installer checks, the settings and
 * store pages, sharing, notifications and one shared stroke paint. Update and rate go through
 * openStoreListing, and sharing appends storeWebLink, all built from the package name.
 * showNotification pairs with getNotificationIntent, which supplies the Intent a tapped
 * notification opens. The only state kept between calls is the paint and the context that
 * initialize stores.
 */
package app.ads

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.sm.myfont.R
import com.sm.myfont.activities.SplashActivity

object AppUtils {

    /**
     * The installer package name reported for the Play Store; any other installer, or none, makes
     * isFromPlayStore false.
     */
    private const val PLAY_STORE_PACKAGE = "com.android.vending"

    /**
     * initialize stores the application context, not the one passed in, so no screen is held by
     * this object.
     */
    private lateinit var appContext: Context

    /**
     * The single paint the keyboard draws stored letter strokes with.
     */
    private val strokePaint = Paint().apply {
        // One instance for every caller of getStrokePaint, so a change a caller makes to it
        // applies to every later stroke drawn with it.
        color = Color.WHITE
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = 3f
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }

    fun initialize(context: Context) {
        appContext = context.applicationContext
    }

    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the left side is null, which is not equal to true, so offline
        // gives false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * Whether the Play Store installed this app.
     */
    fun isFromPlayStore(context: Context): Boolean {
        val packageManager = context.packageManager
        val installer = try {
            // Android 11 (R) and later report the installer through getInstallSourceInfo, earlier
            // versions through getInstallerPackageName. An unknown package or a missing installer
            // leaves null, which never equals the store package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                packageManager.getInstallerPackageName(context.packageName)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        return installer == PLAY_STORE_PACKAGE
    }

    /**
     * Opens this app's settings page; the result comes back with requestCode.
     */
    fun openAppSettings(activity: Activity, requestCode: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivityForResult(intent, requestCode)
    }

    fun updateApp(context: Context) {
        openStoreListing(context)
    }

    fun rateApp(context: Context) {
        openStoreListing(context)
    }

    fun shareApp(context: Context, message: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // The shared text is the message, a line break, then the store web page for this package.
        intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + storeWebLink(context))
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.common_share_via)))
    }

    /**
     * Minutes before the reminder schedule starts.
     */
    fun getNotificationDelay(): Long = 60

    /**
     * NEW_TASK lets a context that is not an activity, such as a notification, start it; CLEAR_TOP
     * closes the screens above an existing SplashActivity in the task instead of stacking another
     * one.
     */
    fun getNotificationIntent(context: Context): Intent =
        Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

    fun showNotification(
        context: Context,
        channelId: String,
        id: Int,
        title: String,
        message: String,
        intent: Intent,
    ) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android 8 (O); creating one with an existing
        // channelId does not make a duplicate, so each call can create it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT,
                )
            )
        }
        // Using id as the request code keeps one PendingIntent per notification id.
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same id, and Android
        // 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        val pendingIntent = PendingIntent.getActivity(
            context,
            id,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        manager.notify(id, notification)
    }

    fun getStrokePaint(): Paint = strokePaint

    private fun storeWebLink(context: Context) =
        "https://play.google.com/store/apps/details?id=" + context.packageName

    /**
     * The store app's page for this package, or the web page when no store app is installed.
     */
    private fun openStoreListing(context: Context) {
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            )
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeWebLink(context))))
        }
    }
}
