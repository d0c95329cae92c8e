/*
 * Tests the font group list, the canvas editor it opens, and the keyboard-enable screen. seed()
 * fills the Room dao with one row per entry of four string arrays for a group id. It writes a
 * one-stroke file under filesDir/FontMaker only for the letters named as drawn. Activities are
 * built over that data through start(), and row buttons are clicked with tap(). Results are read
 * back from dao counts, stroke files, toasts, intents started for a result, and the group id that
 * applied() reads from AppPref.
 */
package com.sm.myfont

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ads.GroupSettings
import com.common.module.storage.AppPref
import com.sm.myfont.activities.CanvasListActivity
import com.sm.myfont.activities.FontListActivity
import com.sm.myfont.activities.PermissionAllowActivity
import com.sm.myfont.datalayers.roomDatabase.AppDatabase
import com.sm.myfont.datalayers.roomDatabase.FontDBModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import support.TestEnv
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class FontListTest {
    /**
     * Getter, so each use reads the current Robolectric application.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * The !! fails the test if AppDatabase.getInstance gives null.
     */
    private val dao get() = AppDatabase.getInstance(app)!!.userDao()
    /**
     * Component string of the app's own input method, written into DEFAULT_INPUT_METHOD to make it
     * the selected keyboard.
     */
    private val ime = "com.sm.myfont/com.sm.myfont.services.InputMethodService"

    @Before
    fun setUp() = TestEnv.reset()

    /**
     * Stroke files are named letter_group, so the same letter in different groups maps to
     * different files.
     */
    private fun file(l: String, g: Int) = File(app.filesDir, "FontMaker/${l}_$g.txt")

    /**
     * The four arrays together give 80 rows per group, as the 80-count assertions show. A letter
     * counts as drawn only on an exact, case-sensitive match against drawn.
     */
    private fun seed(g: Int, vararg drawn: String) {
        val arrays = listOf(R.array.capitalAlphbet, R.array.smallAlphbet, R.array.numberAlphbet, R.array.specialAlphbet)
        arrays.forEachIndexed { i, arr ->
            app.resources.getStringArray(arr).forEach { l ->
                val f = file(l, g)
                // mkdirs first because FontMaker may not exist yet. The file holds one stroke from
                // (5,5) to (40,60).
                if (l in drawn) f.apply { parentFile!!.mkdirs() }.writeText("""[{"points":[{"x":5.0,"y":5.0},{"x":40.0,"y":60.0}]}]""")
                // The array index i goes into the model, and undrawn rows get the "path null"
                // placeholder instead of a file path.
                dao.insertAll(FontDBModel(0, i, l, if (l in drawn) f.path else "path null", g, l in drawn, ArrayList()))
            }
        }
    }

    /**
     * Builds the activity through create, start and resume, then idles 100 so the list has loaded
     * before the test reads it.
     */
    private fun <T : Activity> start(c: Class<T>, i: Intent = Intent(app, c)) =
        Robolectric.buildActivity(c, i).setup().get().also { TestEnv.idle(100) }

    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.rvFonts)

    private fun tap(a: Activity, row: Int, id: Int) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out; the !!
        // then fails the test.
        rows(a).findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(id).performClick()
        TestEnv.idle(100)
    }


    /**
     * -1 is the default, and it means no group has been applied.
     */
    private fun applied() = AppPref.getInstance().getValue(GroupSettings.tabToApplyGroupIdKey, -1)

    // Job 6: the groups listed newest first with their drawn letters; add makes the next group.
    @Test
    fun listsGroupsAndAddsOne() {
        seed(0, "A")
        seed(1)
        val a = start(FontListActivity::class.java)
        assertEquals(2, rows(a).adapter!!.itemCount)
        // The list is newest first, so position 1 holds group 0, the group with "A" drawn.
        val letters = rows(a).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.rvGroupLetters)
        assertEquals(80, letters.adapter!!.itemCount)
        // Letter 0 is "A", which has a stroke file, so its cell draws a path.
        val drawn = Canvas().also { letters.findViewHolderForAdapterPosition(0)!!.itemView.draw(it) }
        assertTrue(shadowOf(drawn).hasDrawnPath())
        val plain = Canvas().also { letters.findViewHolderForAdapterPosition(1)!!.itemView.draw(it) }
        // Letter 1, "B", has no strokes and is drawn as text instead.
        assertEquals("B", shadowOf(plain).getDrawnTextEvent(0).text)
        a.findViewById<View>(R.id.ivSelect).performClick()
        TestEnv.idle(100)
        assertEquals("New font added successfully", ShadowToast.getTextOfLatestToast())
        // After groups 0 and 1, the added group gets id 2 and a full set of 80 letter rows.
        assertEquals(80, dao.getGroupItemId(2).size)
        assertEquals(3, rows(a).adapter!!.itemCount)
    }

    // Job 6: edit opens the canvas on that group, which shows its strokes, adds no group and returns.
    @Test
    fun editOpensCanvasOnGroup() {
        seed(0, "A")
        seed(1)
        TestEnv.keyboard(true)
        val a = start(FontListActivity::class.java)
        // Row 1 is group 0, so the edit request must carry group id 0.
        tap(a, 1, R.id.ivGroupPrimaryAction)
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals(CanvasListActivity::class.java.name, req.intent.component!!.className)
        assertEquals(true, req.intent.getSerializableExtra(GroupSettings.groupUpdateKey))
        assertEquals(0, req.intent.getSerializableExtra(GroupSettings.groupIdKey))
        val c = start(CanvasListActivity::class.java, req.intent)
        val canvas = Canvas().also { c.findViewById<View>(R.id.drawingView).draw(it) }
        // More than one path/paint entry shows the saved "A" stroke was loaded onto the canvas.
        assertTrue(shadowOf(canvas).pathPaintHistoryCount > 1)
        // 160 = 2 groups × 80 rows, so opening the editor for an update added no group.
        assertEquals(160, dao.getAll().size)
        c.findViewById<View>(R.id.ivSelect).performClick()
        assertTrue(c.isFinishing)
        // A cancelled result is sent back; the list must still hold exactly two groups.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_CANCELED, null)
        TestEnv.idle(100)
        assertEquals(2, rows(a).adapter!!.itemCount)
    }

    // Job 6: delete asks, removes the group's files and rows, and refuses the last group.
    @Test
    fun deleteAsksAndKeepsTheLastGroup() {
        // Group 0 gets files for letters from three different arrays, so deletion has to reach
        // each of them; group 1 keeps its own "A".
        seed(0, "A", "b", "7")
        seed(1, "A")
        val a = start(FontListActivity::class.java)
        tap(a, 1, R.id.ivGroupSecondaryAction)
        // Answering No must leave all 80 rows of group 0 in place.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvNo).performClick()
        assertEquals(80, dao.getGroupItemId(0).size)
        tap(a, 1, R.id.ivGroupSecondaryAction)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tvYes).performClick()
        TestEnv.idle(100)
        assertFalse(dialog.isShowing)
        assertTrue(dao.getGroupItemId(0).isEmpty())
        assertFalse(file("A", 0).exists() || file("b", 0).exists() || file("7", 0).exists())
        // Only the deleted group's files go; the same letter in group 1 survives because the file
        // name includes the group id.
        assertTrue(file("A", 1).exists())
        assertEquals(1, rows(a).adapter!!.itemCount)
        // Row 0 is now the only group, so deletion is refused.
        tap(a, 0, R.id.ivGroupSecondaryAction)
        assertEquals("At least one font must remain", ShadowToast.getTextOfLatestToast())
        // Only the two confirmation dialogs from before were ever shown; the refusal shows a toast
        // and no new dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size)
        assertEquals(80, dao.getGroupItemId(1).size)
    }

    // Job 6: apply opens the enable screen without the keyboard, else stores the group.
    @Test
    fun applyStoresGroupForKeyboard() {
        seed(0)
        seed(1)
        TestEnv.keyboard(false)
        val a = start(FontListActivity::class.java)
        // Row 1 is group 0. With the keyboard not enabled, the tap goes to the enable screen and
        // stores nothing.
        tap(a, 1, R.id.ivGroupTertiaryAction)
        assertEquals(PermissionAllowActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals(-1, applied())
        TestEnv.keyboard(true)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, ime)
        // Keyboard enabled and selected as default, so group 0 is stored and a toast confirms it.
        tap(a, 1, R.id.ivGroupTertiaryAction)
        assertEquals(0, applied())
        assertEquals("Font applied to the keyboard successfully", ShadowToast.getTextOfLatestToast())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, "other.ime/.Ime")
        // With another input method as default, row 0 still stores group 1, but the toast count
        // staying at 1 shows no second toast.
        tap(a, 0, R.id.ivGroupTertiaryAction)
        assertEquals(1, applied())
        assertEquals(1, ShadowToast.shownToastCount())
    }

    // Job 7: OK opens the input-method settings; the result closes the screen only once enabled.
    @Test
    fun enableKeyboardScreen() {
        TestEnv.keyboard(false)
        val p = start(PermissionAllowActivity::class.java)
        p.findViewById<View>(R.id.tvOk).performClick()
        val req = shadowOf(p).nextStartedActivityForResult
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, req.intent.action)
        // The settings screen is started for a result with request code 101.
        assertEquals(101, req.requestCode)
        shadowOf(p).receiveResult(req.intent, Activity.RESULT_CANCELED, null)
        // A cancelled result while the keyboard is still off keeps the screen open.
        assertFalse(p.isFinishing)
        p.findViewById<View>(R.id.tvOk).performClick()
        val again = shadowOf(p).nextStartedActivityForResult
        TestEnv.keyboard(true)
        // The result code is still CANCELED, so the screen closes because the keyboard is now
        // enabled, not because of the result.
        shadowOf(p).receiveResult(again.intent, Activity.RESULT_CANCELED, null)
        assertTrue(p.isFinishing)
    }
}
