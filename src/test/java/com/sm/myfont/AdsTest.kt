/*
 * Checks when the app shows ads, driving real activities under Robolectric with TestEnv. Each test
 * starts from TestEnv.reset with IS_FIRST_TIME stored as false, then sets the install source and
 * AppPref flags. It watches the interstitial through ShadowDialog, the banner through the rlAds
 * container, and navigation through TestEnv.next. playStore marks a store install, fromSplash runs
 * the splash to the intent it starts, and background replays a trip to the background and back.
 */
package com.sm.myfont

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.ads.getAdsEnabled
import app.ads.setAdsEnabled
import com.common.module.storage.AppPref
import com.google.android.gms.ads.AdView
import com.sm.myfont.activities.DemoActivity
import com.sm.myfont.application.BaseApplication
import com.sm.myfont.activities.FontStyleActivity
import com.sm.myfont.activities.MainActivity
import com.sm.myfont.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.TestEnv

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pref get() = AppPref.getInstance()

    @Before
    fun setUp() {
        TestEnv.reset()
        // Without this, home starts the first-run onboarding, as the flow tests show, and that
        // intent would come ahead of the ones checked here.
        pref.setValue("IS_FIRST_TIME", false)
    }

    private fun playStore() = shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
    private fun main(i: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, i).setup().get()
    private fun ads(m: MainActivity) = m.findViewById<RelativeLayout>(R.id.rlAds)
    /**
     * The container must hold exactly one child, and it must be an AdView, so a second banner
     * after a resume fails this check.
     */
    private fun hasAdView(v: ViewGroup) = v.childCount == 1 && v.getChildAt(0) is AdView
    /**
     * Recognises the interstitial by its layout: a showing dialog whose content's first child is a
     * ViewGroup that starts with a TextView reading "Ad".
     */
    private fun isAd(d: Dialog?) = d != null && d.isShowing && d.window!!.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        .let { it is ViewGroup && (it.getChildAt(0) as? TextView)?.text?.toString() == "Ad" }
    /**
     * Pairs the activity's stop and restart with BaseApplication's process-level ON_STOP and
     * ON_START, sent directly, then idles so the return is handled.
     */
    private fun background(c: ActivityController<*>) {
        c.pause().stop()
        (app as BaseApplication).onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_STOP)
        c.restart().start().resume()
        (app as BaseApplication).onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START); TestEnv.idle()
    }
    private fun fromSplash(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestEnv.waitUntil("splash") { splash.isFinishing }
        return TestEnv.next()!!
    }

    // Job 16: a Play Store install gets the splash interstitial and one banner on home, kept single over resumes.
    @Test
    fun playStoreInstallGetsInterstitialAndBanner() {
        playStore()
        val intent = fromSplash()
        assertTrue(isAd(ShadowDialog.getLatestDialog()))
        val c = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        TestEnv.waitUntil("banner") { hasAdView(ads(c.get())) }
        // A pause and resume must not add a second banner; hasAdView below still sees exactly one.
        c.pause().resume()
        TestEnv.idle(100)
        assertTrue(hasAdView(ads(c.get())))
        assertEquals(View.VISIBLE, ads(c.get()).visibility)
    }

    // Job 16: no ads for other installs, nor once the ads are removed (even with ads switched on).
    @Test
    fun adsWithheldOffStoreOrAfterPurchase() {
        // There is no playStore call here, so the install source is unset and neither the
        // interstitial nor a banner appears.
        val m = main(fromSplash())
        assertNull(ShadowDialog.getLatestDialog())
        // Half a second of looper time lets a banner arrive if one were coming, so zero children
        // means the ad was withheld, not late.
        TestEnv.idle(500)
        assertEquals(0, ads(m).childCount)
        playStore()
        pref.setValue("IS_FROM_PLAY_STORE", true)
        pref.setValue("REMOVE_ADS_KEY", true)
        // Store install, store flag and ads switched on, yet REMOVE_ADS_KEY still empties and
        // hides the container and hides ivInApp.
        setAdsEnabled(true)
        val premium = main()
        TestEnv.idle(500)
        assertEquals(0, ads(premium).childCount)
        assertEquals(View.GONE, ads(premium).visibility)
        assertEquals(View.GONE, premium.findViewById<View>(R.id.ivInApp).visibility)
    }

    // Job 16: returning from the background shows the interstitial, but not after the ads are removed.
    @Test
    fun interstitialOnReturnFromBackgroundUnlessRemoved() {
        pref.setValue("IS_FROM_PLAY_STORE", true)
        val c = Robolectric.buildActivity(FontStyleActivity::class.java).setup()
        TestEnv.waitUntil("ad config") { getAdsEnabled() }
        TestEnv.idle()
        background(c)
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(isAd(ad))
        ad.dismiss()
        pref.setValue("REMOVE_ADS_KEY", true)
        background(c)
        // The latest dialog is still the dismissed one, so no new interstitial was created after
        // the ads were removed.
        assertSame(ad, ShadowDialog.getLatestDialog())
    }

    // Job 16: a changed status puts one promo banner in place of ads; tapping it opens the store URL.
    @Test
    fun promoBannerReplacesAds() {
        // With "myfont-promo" the config carries a promotion, while "no-such-app" in the last test
        // turns ads off.
        TestEnv.reset("myfont-promo")
        // comeFromDemo keeps home open with the promo banner; without it, promoConfigOpensDemo
        // shows home finishing and opening the promotion.
        val m = main(Intent(app, MainActivity::class.java).putExtra("comeFromDemo", true))
        TestEnv.waitUntil("promo banner") { ads(m).findViewById<View>(R.id.tvName) != null }
        assertEquals("Photo Editor", ads(m).findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("Install", ads(m).findViewById<TextView>(R.id.tvNavigate).text.toString())
        ads(m).findViewById<View>(R.id.rlMain).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photoeditor", TestEnv.next()!!.dataString)
        assertFalse(m.isFinishing)
        // Ads are switched off first, so the wait below proves the fetched config turned them on
        // again before the single banner is counted.
        setAdsEnabled(false)
        val styles = Robolectric.buildActivity(FontStyleActivity::class.java).setup().get()
        TestEnv.waitUntil("ad config") { getAdsEnabled() }
        assertEquals(1, styles.findViewById<ViewGroup>(R.id.rlAds).childCount)
    }

    // Job 17: a config with a promotion reaches adLoad, which replaces home with the promotion.
    @Test
    fun promoConfigOpensDemo() {
        TestEnv.reset("myfont-promo")
        val m = main()
        // Home finishing shows it replaced itself with the promotion; the intent it started is
        // used to build DemoActivity.
        TestEnv.waitUntil("promotion") { m.isFinishing }
        val demo = Robolectric.buildActivity(DemoActivity::class.java, TestEnv.next()!!).setup().get()
        assertEquals("Photo Editor", demo.findViewById<TextView>(R.id.tvHeading).text.toString())
    }

    // Config rules: a config without promotion clears a stale flag; an unknown key turns ads off.
    @Test
    fun configWithoutPromotionOrUnknownKey() {
        pref.setValue("IS_FROM_PLAY_STORE", true)
        // A stale changed-status flag: a config without a promotion must clear it, so home stays
        // open and shows a banner.
        pref.setValue("isStatusChanged", true)
        val m = main()
        TestEnv.waitUntil("banner") { hasAdView(ads(m)) }
        assertFalse(m.isFinishing)
        TestEnv.reset("no-such-app")
        // Ads are switched on by hand, yet the unknown key's config turns them off and hides the
        // container.
        setAdsEnabled(true)
        val off = main()
        TestEnv.waitUntil("ads off") { ads(off).visibility == View.GONE }
        assertFalse(off.isFinishing)
        assertFalse(getAdsEnabled())
    }
}
