/*
 * Tests the reminder chain and push handling. setUp gives the active network the VALIDATED
 * capability and installs a WorkManagerImpl whose executors run each task inline. It sets that
 * instance as the delegate, so WorkManager.getInstance returns it, and tearDown removes it again.
 * The reminder tests follow NotificationWorkStart into the unique periodic NotificationWorkManager
 * work and the notification it posts. The push tests hand RemoteMessages straight to
 * FCMIntentService. Posted notifications are read from the shadow NotificationManager.
 */
package com.sm.myfont

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.common.module.storage.AppPref
import com.google.firebase.messaging.RemoteMessage
import com.sm.myfont.activities.MainActivity
import com.sm.myfont.activities.SplashActivity
import com.sm.myfont.notification.push.service.FCMIntentService
import com.sm.myfont.notification.workmanager.NotificationWorkManager
import com.sm.myfont.notification.workmanager.NotificationWorkStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import support.TestEnv
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Name of the unique periodic work, used to look it up.
     */
    private val unique = NotificationWorkManager::class.java.name
    private lateinit var wm: WorkManagerImpl

    @Before
    fun setUp() {
        TestEnv.reset()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // A validated network, so the CONNECTED constraint checked later can be met.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // Runs each task on the calling thread, so enqueue and future.get() finish before the next
        // line.
        val sync = Executor { it.run() }
        val config = Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build()
        wm = WorkManagerImpl(app, config, WorkManagerTaskExecutor(sync), true)
        // From here WorkManager.getInstance returns wm, so the app and the test use the same
        // instance.
        WorkManagerImpl.setDelegate(wm)
    }

    @After
    fun tearDown() = WorkManagerImpl.setDelegate(null)

    private fun posted(): List<Notification> =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * The reminder uses the app name as title and notification_description as text, and opens
     * SplashActivity.
     */
    private fun assertReminder(n: Notification) {
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.notification_description), n.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(SplashActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
    }

    /**
     * With the inline executors, get() returns at once.
     */
    private fun periodic() = WorkManager.getInstance(app).getWorkInfosForUniqueWork(unique).get()

    private fun push(vararg kv: Pair<String, String>) {
        val service = Robolectric.buildService(FCMIntentService::class.java).create().get()
        // Each pair becomes a string extra in the message bundle.
        service.onMessageReceived(RemoteMessage(Bundle().apply { kv.forEach { putString(it.first, it.second) } }))
        TestEnv.idle()
    }

    // 14: MainActivity's start work (due in an hour) schedules the 12-hour reminder, whose run posts it.
    @Test
    fun reminderScheduledFromMainActivityPostsNotification() {
        AppPref.getInstance().setValue("IS_FIRST_TIME", false)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        TestEnv.idle()
        val start = wm.getWorkInfosByTag(NotificationWorkStart::class.java.name).get().single()
        // The start work created by MainActivity is due after 60 minutes.
        assertEquals(TimeUnit.MINUTES.toMillis(60), wm.workDatabase.workSpecDao().getWorkSpec(start.id.toString())!!.initialDelay)
        assertEquals(WorkInfo.State.ENQUEUED, start.state)
        // Until the start work runs, nothing is scheduled or posted.
        assertEquals(0, periodic().size + posted().size)
        // Replaces the spec under the same id with one that has no delay, so it runs at once on
        // the inline executor.
        wm.updateWork(OneTimeWorkRequest.Builder(NotificationWorkStart::class.java).setId(start.id).build()).get()
        TestEnv.idle()
        assertEquals(WorkInfo.State.SUCCEEDED, wm.getWorkInfoById(start.id).get().state)
        assertEquals(WorkInfo.State.ENQUEUED, periodic().single().state)
        assertReminder(posted().single())
    }

    // 14: restarting keeps the one 12-hour network schedule; its run posts nothing with REMOVE_ADS_KEY.
    @Test
    fun reminderKeepsScheduleAndIsWithheldWhenAdsRemoved() {
        AppPref.getInstance().setValue("REMOVE_ADS_KEY", true)
        // Enqueues the start work twice, recording the periodic work id after each run.
        val ids = List(2) {
            wm.enqueue(OneTimeWorkRequest.from(NotificationWorkStart::class.java))
            TestEnv.idle()
            periodic().single().id
        }
        // The same id both times means the second run kept the existing unique work rather than
        // replacing it.
        assertEquals(ids[0], ids[1])
        val info = periodic().single()
        val spec = wm.workDatabase.workSpecDao().getWorkSpec(info.id.toString())!!
        assertEquals(TimeUnit.HOURS.toMillis(12), spec.intervalDuration)
        assertEquals(androidx.work.NetworkType.CONNECTED, spec.constraints.requiredNetworkType)
        // periodCount 1 shows the periodic work has run once, and with REMOVE_ADS_KEY set that run
        // posted nothing.
        assertEquals(1, spec.periodCount)
        assertEquals(0, posted().size)
    }

    // 15: a push with a notification payload posts it, opening the splash screen.
    @Test
    fun pushWithNotificationPostsIt() {
        // The gcm.n. keys are what RemoteMessage reads as its notification part; "gcm.n.e" set to
        // 1 marks the message as a notification.
        push("gcm.n.e" to "1", "gcm.n.title" to "Hello", "gcm.n.body" to "New styles")
        val n = posted().single()
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("New styles", n.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(SplashActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
    }

    // 15: a data-only push, or any push with REMOVE_ADS_KEY, posts nothing.
    @Test
    fun dataOnlyOrAdsRemovedPushPostsNothing() {
        // Plain keys make a data-only message, which posts nothing.
        push("title" to "Hello", "body" to "New styles")
        assertEquals(0, posted().size)
        AppPref.getInstance().setValue("REMOVE_ADS_KEY", true)
        // The same notification push that posts in the previous test posts nothing once
        // REMOVE_ADS_KEY is set.
        push("gcm.n.e" to "1", "gcm.n.title" to "Hello", "gcm.n.body" to "New styles")
        assertEquals(0, posted().size)
    }
}
