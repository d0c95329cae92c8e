/*
 * Holds test helpers shared by the Robolectric suites. reset rebuilds preferences and closes and
 * clears the cached database. It then clears the ad, permission, activity and consent flags and
 * stores the local ad-config server's URL and app key in preferences. The server starts on first
 * use and is reused afterwards, so every reset points at the same port. The other helpers drive
 * Robolectric shadows for started activities, connectivity, enabled keyboards and the main looper.
 */
package support

import adconfig.AdConfigServer
import app.ads.AdEventTracker
import app.ads.GroupSettings
import app.ads.PermissionHelper
import app.ads.setAdsEnabled
import app.ads.setInterstitialAd
import base.BaseActivity
import com.common.module.storage.AppPref
import com.google.android.ump.UserMessagingPlatform
import com.sm.myfont.datalayers.roomDatabase.AppDatabase
import android.content.Intent
import android.net.ConnectivityManager
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Puts the app's process-wide state back to a fresh start before each test (Robolectric keeps
 * static state between tests) and points the ad-config setting at the stand-in server.
 */
object TestEnv {
    /**
     * Port 0 lets the system choose a free port; reset reads the real one from server.address.
     */
    val server by lazy { AdConfigServer.start(0) }

    /**
     * A test may pass another appKey to pick a different entry of the server's data; the server
     * answers 404 for unknown keys.
     */
    fun reset(appKey: String = "myfont") {
        val app = RuntimeEnvironment.getApplication()
        // The held instance is dropped before initialize runs again with this test's application.
        AppPref.instance = null
        AppPref.initialize(app)
        // Reflection with setAccessible reaches the field instance. get(null) and set(null, null)
        // work because it is static.
        val database = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (database.get(null) as AppDatabase?)?.close()
        database.set(null, null)
        setAdsEnabled(false)
        setInterstitialAd(null)
        AdEventTracker.setAdShowing(false)
        PermissionHelper.resetPermissionState()
        BaseActivity.setFromBackground(false)
        BaseActivity.setLaunchedForResult(false)
        UserMessagingPlatform.setConsentRequired(false)
        GroupSettings.isImageSupported = false
        GroupSettings.selectedPosition = 0
        GroupSettings.groupStatus = 0
        GroupSettings.popupStatus = 0
        // These values are set last, after AppPref was rebuilt, so the fresh store holds them.
        AppPref.getInstance().setValue("ADS_BASE_URL", "http://localhost:${server.address.port}/")
        AppPref.getInstance().setValue("ADS_APP_KEY", appKey)
    }

    /** The next activity the app started, if any. */
    fun next(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Takes the device off the network. */
    fun offline() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        .setActiveNetworkInfo(null)

    /** Enables this app's keyboard in the system's input-method list, or none. */
    fun keyboard(on: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        // The fourth argument, null here, is the settings activity.
        val info = InputMethodInfo(app.packageName, "com.sm.myfont.services.InputMethodService", "Font", null)
        shadowOf(app.getSystemService(InputMethodManager::class.java))
            .setEnabledInputMethodInfoList(if (on) listOf(info) else emptyList())
    }

    /** Runs the main looper for [ms] of clock time. */
    fun idle(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /** Runs the main looper until [done] holds, giving background threads (network) real time. */
    fun waitUntil(what: String, done: () -> Boolean) {
        // At most 250 rounds of a 20 ms sleep plus 50 ms of looper time: about 5 s of real time
        // and 12.5 s of looper clock.
        repeat(250) {
            if (done()) return
            Thread.sleep(20)
            idle(50)
        }
        // done is checked once more after the last round, so a condition met during it is not
        // reported as a timeout.
        if (!done()) fail("timed out waiting for $what")
    }
}
