/*
 * Walks the app's main screens under Robolectric: splash, home, onboarding, exit and promotion.
 * Activities are built with open, and each started intent is taken from TestEnv.next and checked
 * by assertOpened, so a test must take intents in the order the app starts them. frames advances
 * animations such as pager scrolls and the drawer before their state is read. Stored prefs and
 * writeDataFile set up what the screens show.
 */
package com.sm.myfont

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import app.ads.writeDataFile
import com.common.module.storage.AppPref
import com.module.activities.ExitActivity
import com.sm.myfont.activities.CanvasListActivity
import com.sm.myfont.activities.DemoActivity
import com.sm.myfont.activities.FontListActivity
import com.sm.myfont.activities.FontStyleActivity
import com.sm.myfont.activities.InfoScreenActivity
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
import support.TestEnv

@RunWith(RobolectricTestRunner::class)
class AppFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pref get() = AppPref.getInstance()

    @Before
    fun setUp() = TestEnv.reset()

    private fun <T : Activity> open(c: Class<T>, i: Intent? = null): T = Robolectric.buildActivity(c, i).setup().get()
    /**
     * Takes the next started intent and checks its target class; !! fails the test when nothing
     * was started.
     */
    private fun assertOpened(c: Class<*>): Intent = TestEnv.next()!!.also { assertEquals(c.name, it.component?.className) }
    /**
     * Each pass draws the decor view into a 1×1 bitmap and idles 16 ms, so 60 passes move
     * animations on by about 960 ms.
     */
    private fun frames(a: Activity) = repeat(60) {
        a.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))); TestEnv.idle(16)
    }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun splashToNext(): SplashActivity {
        // The launcher intent makes this a real start, and the test then waits until the splash
        // finishes itself.
        val splash = open(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        TestEnv.waitUntil("splash to move on") { splash.isFinishing }
        return splash
    }

    // Job 1: launcher -> splash (version) -> home, which opens the onboarding on a first run.
    @Test
    fun launcherShowsVersionThenHomeAndFirstRunOnboarding() {
        val splash = splashToNext()
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        // The splash shows the installed versionName, so versionName 1.0 reads "Version 1.0".
        assertEquals("Version $version", text(splash, R.id.tvCode))
        // Home is opened with the intent the splash started; on a first run it starts the
        // onboarding at once.
        open(MainActivity::class.java, assertOpened(MainActivity::class.java))
        assertOpened(InfoScreenActivity::class.java)
        // Nothing reset the prefs, so this second home finds the first run over and must not start
        // onboarding again.
        open(MainActivity::class.java)
        assertFalse(TestEnv.next()?.component?.className == InfoScreenActivity::class.java.name)
    }

    // Job 1: offline with a stored changed status the splash waits 3 s, then opens the promotion.
    @Test
    fun offlineSplashWithStoredPromotionOpensDemo() {
        TestEnv.offline()
        pref.setValue("isStatusChanged", true)
        val splash = open(SplashActivity::class.java)
        // At 2900 ms nothing has started; 200 ms more makes 3100 ms, past the 3 s wait, and the
        // promotion opens.
        TestEnv.idle(2900)
        assertNull(TestEnv.next())
        TestEnv.idle(200)
        assertOpened(DemoActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    // Splash rules: online a stale promotion flag is ignored; a failed ad config or premium still moves on.
    @Test
    fun splashMovesOnWhateverTheConfigSays() {
        // Online, the stored flag alone does not open the promotion, so home follows.
        pref.setValue("isStatusChanged", true)
        splashToNext()
        assertOpened(MainActivity::class.java)
        // A config for an unknown key, and then premium with REMOVE_ADS_KEY, both still reach
        // home.
        TestEnv.reset("no-such-app")
        splashToNext()
        assertOpened(MainActivity::class.java)
        TestEnv.reset()
        pref.setValue("REMOVE_ADS_KEY", true)
        splashToNext()
        assertOpened(MainActivity::class.java)
    }

    // Job 2: Next, Previous, Finish on the last page, Skip.
    @Test
    fun onboardingPagesAndLeaves() {
        val info = open(InfoScreenActivity::class.java)
        val pager = info.findViewById<ViewPager>(R.id.vpInfoScreen)
        val nextBtn = info.findViewById<View>(R.id.llNext)
        val prevBtn = info.findViewById<View>(R.id.llPrevious)
        // Page 0 has no Previous button; it appears from page 1 on.
        assertEquals(View.GONE, prevBtn.visibility)
        // frames lets the pager's smooth scroll settle before currentItem is read.
        nextBtn.performClick(); frames(info)
        assertEquals(1, pager.currentItem)
        assertEquals(View.VISIBLE, prevBtn.visibility)
        nextBtn.performClick(); frames(info)
        assertEquals(2, pager.currentItem)
        // Page 2 is the last page, so the button reads Finish until Previous leaves it.
        assertEquals("Finish", text(info, R.id.tvNext))
        prevBtn.performClick(); frames(info)
        assertEquals(1, pager.currentItem)
        assertEquals("Next", text(info, R.id.tvNext))
        nextBtn.performClick(); frames(info)
        assertFalse(info.isFinishing)
        // Back on the last page, the button is Finish, and it closes the onboarding.
        nextBtn.performClick()
        assertTrue(info.isFinishing)
        val skipped = open(InfoScreenActivity::class.java)
        skipped.findViewById<View>(R.id.tvSkip).performClick()
        assertTrue(skipped.isFinishing)
    }

    // Job 3: the three cards and the info icon open their screens.
    @Test
    fun homeCardsOpenTheirScreens() {
        // Keeps home from starting onboarding, whose intent would otherwise come first from
        // TestEnv.next.
        pref.setValue("IS_FIRST_TIME", false)
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.clCreateFont).performClick()
        // A default of -1 tells a missing extra apart from the expected group id 0.
        assertEquals(0, assertOpened(CanvasListActivity::class.java).getIntExtra("GET_GROUP_ID", -1))
        main.findViewById<View>(R.id.clFont).performClick()
        assertOpened(FontListActivity::class.java)
        main.findViewById<View>(R.id.clStylistText).performClick()
        assertOpened(FontStyleActivity::class.java)
        main.findViewById<View>(R.id.ivInfo).performClick()
        assertOpened(InfoScreenActivity::class.java)
    }

    // Job 3: back closes an open drawer, else opens the exit screen, whose No returns and Yes leaves.
    @Test
    fun backClosesDrawerThenAsksToExit() {
        pref.setValue("IS_FIRST_TIME", false)
        val main = open(MainActivity::class.java)
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        main.findViewById<View>(R.id.ivEnd).performClick(); frames(main)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // Drops any intent started so far, so the check after back sees only what back starts.
        TestEnv.next()
        // With the drawer open, back only closes it and starts nothing.
        main.onBackPressed(); frames(main)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertNull(TestEnv.next())
        // With the drawer closed, back starts the exit screen while home stays open behind it.
        main.onBackPressed()
        val exitIntent = assertOpened(ExitActivity::class.java)
        assertFalse(main.isFinishing)
        // The same exit intent builds two screens, one per answer; No and Yes each finish their
        // screen.
        val no = open(ExitActivity::class.java, exitIntent)
        assertEquals(app.getString(R.string.exit_message), text(no, R.id.tvExitMessage))
        no.findViewById<View>(R.id.tvExitNo).performClick()
        assertTrue(no.isFinishing)
        val yes = open(ExitActivity::class.java, exitIntent)
        yes.findViewById<View>(R.id.tvExitYes).performClick()
        assertTrue(yes.isFinishing)
    }

    // Job 10: the stored promotion is shown; its button opens the store URL; skip opens home.
    @Test
    fun promotionShowsOfferOpensStoreAndSkips() {
        // buttonText is split at "##": the part before goes to the heading, the part after goes to
        // the button.
        writeDataFile(app, """{"changeStatus":{"description":"Try it.","buttonText":"Photo Editor##Install","playStoreUrl":"https://example.com/app"}}""")
        val demo = open(DemoActivity::class.java)
        assertEquals("Photo Editor", text(demo, R.id.tvHeading))
        assertEquals("Install", text(demo, R.id.tvNavigate))
        assertEquals("Try it.", text(demo, R.id.tvDescription))
        demo.findViewById<View>(R.id.tvNavigate).performClick()
        // The button starts an intent whose data is the playStoreUrl.
        assertEquals("https://example.com/app", TestEnv.next()!!.data.toString())
        demo.findViewById<View>(R.id.tvSkip).performClick()
        // Skip opens home with the comeFromDemo extra and closes the promotion.
        assertTrue(assertOpened(MainActivity::class.java).hasExtra("comeFromDemo"))
        assertTrue(demo.isFinishing)
    }

    // Promotion rule: a button text without "##" goes whole on the button and the heading stays empty.
    @Test
    fun promotionWithPlainButtonText() {
        // With no "##" and no description, the whole text labels the button and the heading is
        // empty.
        writeDataFile(app, """{"changeStatus":{"buttonText":"Get it","playStoreUrl":"https://example.com/app"}}""")
        val demo = open(DemoActivity::class.java)
        assertEquals("Get it", text(demo, R.id.tvNavigate))
        assertEquals("", text(demo, R.id.tvHeading))
    }
}
