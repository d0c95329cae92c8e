/*
 * Tests the letter-drawing screen: strokes drawn on drawingView, saving per letter to a FontMaker
 * file and a database row, switching letters and groups, and the keyboard check on leaving. start
 * builds the screen for a group id and edit flag, and draw replays touch points. paths counts
 * drawn paths through the LEGACY canvas shadow, while row, file and letters read back the saved
 * state.
 */
package com.sm.myfont

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.GroupSettings
import com.sm.myfont.activities.CanvasListActivity
import com.sm.myfont.activities.FontListActivity
import com.sm.myfont.activities.PermissionAllowActivity
import com.sm.myfont.datalayers.roomDatabase.AppDatabase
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowListPopupWindow
import support.TestEnv
import java.io.File

/**
 * LEGACY graphics keeps the canvas shadow's record of drawn paths, which paths and getDrawnPath
 * read.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class CanvasListTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val dao get() = AppDatabase.getInstance(app)!!.userDao()

    @Before
    fun setUp() = TestEnv.reset()

    private fun start(update: Boolean = false, group: Int = 0): CanvasListActivity {
        val i = Intent(app, CanvasListActivity::class.java)
            .putExtra(GroupSettings.groupUpdateKey, update).putExtra(GroupSettings.groupIdKey, group)
        return Robolectric.buildActivity(CanvasListActivity::class.java, i).setup().get().also { TestEnv.idle(100) }
    }

    /**
     * Points come as x, y pairs: 10, 10, 40, 50, 80, 90 sends DOWN at (10, 10), MOVE to (40, 50)
     * and (80, 90), then UP at (80, 90). At least one pair is needed.
     */
    private fun draw(a: Activity, vararg p: Float) {
        val v = a.findViewById<View>(R.id.drawingView)
        for (k in p.indices step 2) {
            val act = if (k == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, p[k], p[k + 1], 0))
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[p.size - 2], p[p.size - 1], 0))
    }

    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        // 800 ms of looper time lets the save or clear that a click starts finish before the
        // checks.
        TestEnv.idle(800)
    }

    private fun paths(a: Activity): Int {
        val c = Canvas()
        a.findViewById<View>(R.id.drawingView).draw(c)
        // One drawn path is not counted, so a blank canvas gives 0 and any stroke gives more.
        return shadowOf(c).pathPaintHistoryCount - 1
    }

    private fun hint(a: Activity) = a.findViewById<TextView>(R.id.letterHint).hint.toString()
    /**
     * single fails the test unless exactly one row of group g has that latter.
     */
    private fun row(a: Activity, g: Int, l: String) = dao.getGroupItemId(g).single { it.latter == l }
    private fun file(l: String, g: Int) = File(app.filesDir, "FontMaker/${l}_$g.txt")
    private fun letters(a: Activity) = a.findViewById<RecyclerView>(R.id.letterList)

    private fun pick(a: Activity, pos: Int) {
        // The holder is null when the row is not laid out, which is why the Z test scrolls to 25
        // first.
        letters(a).findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.clCanvasItem).performClick()
        TestEnv.idle(100)
    }

    private fun group(a: Activity, pos: Int) {
        click(a, R.id.groupSelector)
        // Popup positions: 0 capitals, 1 small letters, 2 numbers, 3 special characters.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(pos)
        TestEnv.idle(100)
    }


    // Job 5: draw (each stroke its own path), save (file, row, next letter), pick a letter back, clear it.
    @Test
    fun drawSavePickAndClear() {
        val a = start()
        assertEquals("A", hint(a))
        draw(a, 10f, 10f, 40f, 50f, 80f, 90f)
        draw(a, 100f, 10f, 110f, 20f)
        val c = Canvas()
        a.findViewById<View>(R.id.drawingView).draw(c)
        val first = RectF().also { shadowOf(c).getDrawnPath(0).computeBounds(it, true) }
        // The first stroke spans x 10 to 80; merged with the second it would reach 110, so a right
        // edge of 80 shows each stroke is its own path.
        assertEquals(80f, first.right)
        click(a, R.id.tvDone)
        val f = file("A", 0)
        // The first stroke's middle point (40, 50) is in the saved file.
        assertTrue(f.readText().contains("\"x\":40.0,\"y\":50.0"))
        assertTrue(row(a, 0, "A").isWritter)
        assertEquals(f.path, row(a, 0, "A").latterFilePath)
        assertEquals("B", hint(a))
        assertEquals(0, paths(a))
        val drawnRow = letters(a).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, drawnRow.findViewById<View>(R.id.ctvLetterDrawing).visibility)
        // C was never drawn, so picking it shows a blank canvas; picking A then loads its saved
        // strokes.
        pick(a, 2)
        assertEquals("C", hint(a))
        assertEquals(0, paths(a))
        pick(a, 0)
        assertEquals("A", hint(a))
        assertTrue(paths(a) > 0)
        click(a, R.id.tvClear)
        assertFalse(f.exists())
        assertFalse(row(a, 0, "A").isWritter)
        // Clearing deletes the file and resets the row, which stores the literal "path null".
        assertEquals("path null", row(a, 0, "A").latterFilePath)
        assertEquals(0, paths(a))
        assertEquals("A", hint(a))
    }

    // Job 5: the popup switches groups, each keeping its own letters and strokes.
    @Test
    fun groupPopupSwitchesGroups() {
        val a = start()
        val sel = a.findViewById<TextView>(R.id.groupSelector)
        assertEquals("Capital Alphabets", sel.text.toString())
        group(a, 1)
        assertEquals("Small Alphabets", sel.text.toString())
        assertEquals("a", hint(a))
        draw(a, 10f, 10f, 30f, 60f)
        click(a, R.id.tvDone)
        assertTrue(file("a", 0).exists())
        assertTrue(row(a, 0, "a").isWritter)
        // Group id 0 holds separate rows for a and A, so saving a leaves A undrawn.
        assertFalse(row(a, 0, "A").isWritter)
        assertEquals("b", hint(a))
        group(a, 2)
        assertEquals("Numbers" to "0", sel.text.toString() to hint(a))
        // 10 numbers, 18 special characters and 26 small letters: each group lists its own
        // letters.
        assertEquals(10, letters(a).adapter!!.itemCount)
        assertEquals(0, paths(a))
        group(a, 3)
        assertEquals("Special Characters" to "!", sel.text.toString() to hint(a))
        assertEquals(18, letters(a).adapter!!.itemCount)
        group(a, 1)
        assertEquals("a", hint(a))
        assertEquals(26, letters(a).adapter!!.itemCount)
        // Back in small letters, a is selected again and its saved strokes reload.
        assertTrue(paths(a) > 0)
        group(a, 0)
        assertEquals("A", hint(a))
        assertEquals(0, paths(a))
    }

    // Job 5: done opens My Fonts with the keyboard enabled, else the enable screen, and My Fonts after it.
    @Test
    fun doneNeedsTheKeyboard() {
        TestEnv.keyboard(false)
        val a = start()
        click(a, R.id.ivSelect)
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals(PermissionAllowActivity::class.java.name, req.intent.component!!.className)
        shadowOf(a).clearNextStartedActivities()
        // Cancelled while the keyboard is still off, so the screen stays and starts nothing.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_CANCELED, null)
        TestEnv.idle()
        assertFalse(a.isFinishing)
        assertNull(shadowOf(a).nextStartedActivity)
        click(a, R.id.ivSelect)
        val again = shadowOf(a).nextStartedActivityForResult
        TestEnv.keyboard(true)
        // The same cancelled result now leads to My Fonts because the keyboard is on: the check
        // follows the keyboard state, not the result code.
        shadowOf(a).receiveResult(again.intent, Activity.RESULT_CANCELED, null)
        TestEnv.idle()
        assertEquals(FontListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
        val b = start()
        click(b, R.id.ivSelect)
        assertEquals(FontListActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)
        assertTrue(b.isFinishing)
    }

    // A new Create Font opens the next group; the last letter keeps the hint; edit mode reuses its group.
    @Test
    fun newSessionMakesNextGroupAndEditReusesIt() {
        val a = start()
        draw(a, 10f, 10f, 40f, 40f)
        click(a, R.id.tvDone)
        a.finish()
        val b = start()
        // 80 letters per group (26 + 26 + 10 + 18) for group ids 0 and 1 give 160 rows.
        assertEquals(160, dao.getAll().size)
        assertEquals("A", hint(b))
        assertEquals(0, paths(b))
        letters(b).scrollToPosition(25)
        TestEnv.idle(100)
        pick(b, 25)
        draw(b, 20f, 20f, 60f, 70f)
        click(b, R.id.tvDone)
        // Z is the last capital, so the hint stays on Z after saving.
        assertEquals("Z", hint(b))
        assertTrue(file("Z", 1).exists())
        assertTrue(row(b, 1, "Z").isWritter)
        assertFalse(row(b, 0, "Z").isWritter)
        assertTrue(file("A", 0).exists())
        TestEnv.keyboard(true)
        // Edit mode for group 0 adds no rows and reloads that group's strokes.
        val c = start(update = true, group = 0)
        assertEquals(160, dao.getAll().size)
        assertTrue(paths(c) > 0)
        click(c, R.id.ivSelect)
        assertTrue(c.isFinishing)
        // In edit mode with the keyboard on, select closes the screen without starting My Fonts.
        assertNull(shadowOf(c).nextStartedActivity)
    }
}
