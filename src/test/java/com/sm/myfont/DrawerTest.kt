/*
 * Drives MainActivity's navigation drawer under Robolectric and checks what each item leads to: a
 * dialog, a started intent, a toast, a stored preference or the menu's visibility. Every test
 * first calls home(), which builds the activity and stores it in main. It then fires an item
 * through tap() and reads the outcome with dialog(), texts() and TestEnv.next(). setUp resets
 * TestEnv and clears IS_FIRST_TIME in the shared AppPref singleton before any activity is built.
 * Tests that need other preferences, or offline mode, set them around home() in the order the
 * assertions depend on.
 */
package com.sm.myfont

import android.app.Dialog
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.common.module.activity.PrivacyPolicyActivity
import com.common.module.storage.AppPref
import com.google.android.material.navigation.NavigationView
import com.google.android.ump.UserMessagingPlatform
import com.hsalf.smilerating.SmileRating
import com.sm.myfont.activities.LicenseDetailActivity
import com.sm.myfont.activities.MainActivity
import com.sm.myfont.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import support.TestEnv

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    /**
     * Application from the Robolectric runtime, used to resolve strings and to reach the shadow
     * package manager.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Expected dataString of the intents that check-update and rate-app start; the share test
     * matches only the part after the scheme.
     */
    private val store = "market://details?id=com.sm.myfont"
    /**
     * Set by home(); tap() and the menu checks read it, so calling them before home() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        TestEnv.reset()
        // Every MainActivity and SplashActivity in these tests is built after this write, so they
        // all start with IS_FIRST_TIME false.
        AppPref.getInstance().setValue("IS_FIRST_TIME", false)
    }

    /**
     * Builds MainActivity through create, start and resume and stores it in main. It also calls
     * TestEnv.next() and drops the result, so the tests' own next() calls begin after start-up.
     */
    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { main = it; TestEnv.next() }
    private fun tap(item: Int) {
        // performIdentifierAction runs the same handler as a user picking the item, with no flags.
        // idle() then lets any work the handler posted run before the caller checks the result.
        main.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(item, 0)
        TestEnv.idle()
    }
    /**
     * ShadowDialog returns the dialog shown most recently, even if it was later dismissed; the
     * isShowing assertion makes a stale dialog fail the test instead of being inspected.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    /**
     * Walks the view tree depth first and collects the text of every TextView (including
     * subclasses); other leaves add nothing. This lets a test find a message without knowing which
     * view id holds it.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    // Job 4: check update shows its dialog; Update Now opens the store listing and closes it.
    @Test
    fun checkUpdateOpensStore() {
        home()
        tap(R.id.navCheckUpdate)
        val d = dialog()
        d.findViewById<View>(R.id.tvUpdateNow).performClick()
        // The !! fails the test when the click started no intent.
        assertEquals(store, TestEnv.next()!!.dataString)
        assertFalse(d.isShowing)
    }

    // Job 4: rate dialog; tapping a face opens the store; after the faces step through, Rate Now opens it too.
    @Test
    fun rateByFaceOrRateNow() {
        home()
        tap(R.id.navRateApp)
        val d = dialog()
        val faces = d.findViewById<SmileRating>(R.id.ratingView)
        val t = SystemClock.uptimeMillis()
        // A single ACTION_UP event, with down time and event time both t, placed at 90% of the
        // width and half the height, so it lands near the right end of the row of faces.
        faces.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, faces.width * 0.9f, faces.height / 2f, 0))
        assertEquals(store, TestEnv.next()!!.dataString)
        assertFalse(d.isShowing)
        // A second tap opens a new dialog, so the rest of the test uses d2 rather than the
        // dismissed d.
        tap(R.id.navRateApp)
        val d2 = dialog()
        // Per the test's description, the faces step through on a timer; advancing TestEnv by 3000
        // lets that finish before the llRateApp row is checked.
        TestEnv.idle(3000)
        assertEquals(View.VISIBLE, d2.findViewById<View>(R.id.llRateApp).visibility)
        d2.findViewById<View>(R.id.tvRateApp).performClick()
        assertEquals(store, TestEnv.next()!!.dataString)
        assertFalse(d2.isShowing)
    }

    // Job 4: share opens a chooser carrying the message and the store link.
    @Test
    fun shareOpensChooserWithMessage() {
        home()
        tap(R.id.navShareApp)
        val chooser = TestEnv.next()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real share intent in EXTRA_INTENT, and the message sits in that
        // inner intent's EXTRA_TEXT, not on the chooser.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith(app.getString(R.string.share_app_message)))
        // Only the part of the link after the scheme is matched, so the test passes whichever
        // scheme the link uses.
        assertTrue(text.endsWith("details?id=com.sm.myfont"))
    }

    // Job 4: licences and privacy policy open their pages.
    @Test
    fun licencesAndPrivacyPolicyLoadTheirPages() {
        home()
        tap(R.id.navLicenceAndCredits)
        // Robolectric records started activities but never launches them, so the licence screen is
        // built by hand from the recorded intent.
        val lic = Robolectric.buildActivity(LicenseDetailActivity::class.java, TestEnv.next()!!).setup().get()
        assertEquals("file:///android_asset/license/licenses.html", shadowOf(lic.findViewById<WebView>(R.id.wvAll)).lastLoadedUrl)
        tap(R.id.navPrivacyPolicy)
        val intent = TestEnv.next()!!
        assertEquals(PrivacyPolicyActivity::class.java.name, intent.component?.className)
        val pp = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, intent).setup().get()
        // Compares the loaded page with the url extra the drawer put on the intent, so the test
        // does not fix the policy address itself.
        assertEquals(intent.getStringExtra("url"), shadowOf(pp.findViewById<WebView>(R.id.wvAll)).lastLoadedUrl)
    }

    // Job 4: ads-free shows the buy dialog; Buy goes to billing, which stays unpaid.
    @Test
    fun adsFreeBuyStaysUnpaid() {
        home()
        tap(R.id.navAdsFreeVersion)
        val d = dialog()
        d.findViewById<View>(R.id.tvBuy).performClick()
        assertFalse(d.isShowing)
        // The billing reply comes back asynchronously, so the test polls until a toast exists
        // before reading its text.
        TestEnv.waitUntil("billing answer") { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast())
        // The unavailable answer must leave the purchase flag at its false default.
        assertFalse(AppPref.getInstance().getValue("REMOVE_ADS_KEY", false))
    }

    // Job 4: consent asked at start records an EEA user; the drawer item shows the form again, not once ads are removed.
    @Test
    fun userConsentFormAtStartAndFromDrawer() {
        // Set before home() so that the consent check MainActivity runs at start-up sees consent
        // as required.
        UserMessagingPlatform.setConsentRequired(true)
        home()
        assertTrue(AppPref.getInstance().getValue("EEA_USER", false))
        // -1 is DialogInterface.BUTTON_POSITIVE; it closes the start-up form so the drawer item
        // can show a new one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick()
        tap(R.id.navUserConsent)
        val form = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(form.isShowing)
        assertTrue(shadowOf(form).message.contains("consent"))
        // -2 is BUTTON_NEGATIVE and dismisses the form reopened from the drawer.
        form.getButton(-2).performClick()
        AppPref.getInstance().setValue("REMOVE_ADS_KEY", true)
        tap(R.id.navUserConsent)
        // With REMOVE_ADS_KEY set, no new form appears, so the latest alert dialog is still the
        // dismissed one and isShowing is false.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertFalse(main.findViewById<NavigationView>(R.id.navView).menu.findItem(R.id.navUserConsent).isVisible)
    }

    // Offline, privacy policy, ads-free and consent show the no-internet dialog and open nothing.
    @Test
    fun offlineItemsShowNoInternetDialog() {
        home()
        // Going offline only after home() lets start-up run online; only the drawer taps meet the
        // missing connection.
        TestEnv.offline()
        for (item in listOf(R.id.navPrivacyPolicy, R.id.navAdsFreeVersion, R.id.navUserConsent)) {
            tap(item)
            val d = dialog()
            // The message is found anywhere in the dialog's view tree, through texts() on the
            // decor view.
            assertTrue(texts(d.window!!.decorView).contains("No internet connection"))
            d.findViewById<View>(R.id.ivClose).performClick()
            assertFalse(d.isShowing)
            // A null result shows that none of the three items started an activity while offline.
            assertNull(TestEnv.next())
        }
    }

    // Drawer rules: a Play Store install with ads on shows ads-free, consent (EEA) and the in-app icon; premium hides them.
    @Test
    fun adItemsFollowStoreAndPurchase() {
        // Sets the installer and initiating package to the Play Store's, which is what the ad
        // items depend on.
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        // EEA_USER set ahead of time so the consent item qualifies to be shown.
        AppPref.getInstance().setValue("EEA_USER", true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash screen runs to finishing before MainActivity is built, so whatever it sets up
        // is in place for the menu checks.
        TestEnv.waitUntil("splash") { splash.isFinishing }
        home()
        val menu = main.findViewById<NavigationView>(R.id.navView).menu
        assertTrue(menu.findItem(R.id.navAdsFreeVersion).isVisible)
        assertTrue(menu.findItem(R.id.navUserConsent).isVisible)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ivInApp).visibility)
        AppPref.getInstance().setValue("REMOVE_ADS_KEY", true)
        // A new MainActivity is built so the menu and icon are read again with REMOVE_ADS_KEY now
        // true; main is replaced.
        home()
        val premium = main.findViewById<NavigationView>(R.id.navView).menu
        assertFalse(premium.findItem(R.id.navAdsFreeVersion).isVisible)
        assertFalse(premium.findItem(R.id.navUserConsent).isVisible)
        assertEquals(View.GONE, main.findViewById<View>(R.id.ivInApp).visibility)
    }
}
