/*
 * Runs Robolectric UI tests of the styling screens. FontStyleActivity shows one RecyclerView row
 * per style from KeyItemsProvider, each previewing the typed text in that style with copy and
 * share icons and a dialog on row tap. PreviewStyleActivity shows, copies and shares the text it
 * is started with. The tall screen qualifier keeps enough rows laid out for view holders to be
 * found by position. Results are read back from the clipboard, the chooser intent and
 * Robolectric's toast and dialog shadows.
 */
package com.sm.myfont

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sm.myfont.activities.FontStyleActivity
import com.sm.myfont.activities.PreviewStyleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import style.KeyItemsProvider
import support.TestEnv

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class StyleTextTest {
    /**
     * This is a getter, so the style list is fetched again on each use.
     */
    private val styles get() = KeyItemsProvider.getStyles()

    @Before
    fun setUp() = TestEnv.reset()

    /**
     * Gives the text of the first clip item, or null when nothing was copied, which the blank-text
     * test relies on.
     */
    private fun Activity.clip() =
        (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()

    /**
     * Takes the next started activity and requires a chooser; the shared text is EXTRA_TEXT of the
     * wrapped intent. It throws if nothing was started, since chooser is then null.
     */
    private fun Activity.sharedText(): String? {
        val chooser = shadowOf(this).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        return (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)
    }

    /**
     * findViewHolderForAdapterPosition gives null for rows that are not laid out, and !! turns
     * that into a failure.
     */
    private fun FontStyleActivity.row(i: Int) =
        findViewById<RecyclerView>(R.id.rvStyles).findViewHolderForAdapterPosition(i)!!.itemView

    private fun FontStyleActivity.previews() =
        styles.indices.map { row(it).findViewById<TextView>(R.id.tvStyledPreview).text.toString() }

    // Job 8: typing restyles every preview; copy, share and the row dialog.
    @Test
    fun typingRestylesPreviewsThenCopyShareAndDialog() {
        val a = Robolectric.buildActivity(FontStyleActivity::class.java).setup().get()
        TestEnv.idle()
        // With nothing typed, each preview shows its style applied to "Hello".
        assertEquals(styles.map { it.style("Hello").toString() }, a.previews())
        a.findViewById<TextView>(R.id.etText).text = "Hi 2"
        TestEnv.idle()
        assertEquals(styles.map { it.style("Hi 2").toString() }, a.previews())

        // The primary icon copies row 0's styled text and shows the success toast checked next.
        a.row(0).findViewById<View>(R.id.ivStylePrimaryAction).performClick()
        assertEquals("\uD835\uDC07\uD835\uDC22 \uD835\uDFD0", a.clip())
        assertEquals("Copy data successfully..", ShadowToast.getTextOfLatestToast())
        // The secondary icon shares instead, here for row 1.
        a.row(1).findViewById<View>(R.id.ivStyleSecondaryAction).performClick()
        assertEquals(styles[1].style("Hi 2").toString(), a.sharedText())

        // Tapping the row itself opens a dialog offering share and copy of row 4's styled text.
        a.row(4).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Ⓗⓘ ②", dialog.findViewById<TextView>(R.id.tvSelecteddData).text.toString())
        dialog.findViewById<View>(R.id.llShareView).performClick()
        assertEquals("Ⓗⓘ ②", a.sharedText())
        dialog.findViewById<View>(R.id.llCopyView).performClick()
        assertEquals("Ⓗⓘ ②", a.clip())
    }

    // Job 8: blank text gives the toast for copy, share and row click.
    @Test
    fun blankTextGivesToastForEveryAction() {
        val a = Robolectric.buildActivity(FontStyleActivity::class.java).setup().get()
        // Whitespace alone counts as blank, so three spaces act like empty text.
        a.findViewById<TextView>(R.id.etText).text = "   "
        TestEnv.idle()
        // The three clicks are the copy icon, the share icon and the row itself, all on row 2.
        for (click in listOf<(View) -> View>(
            { it.findViewById(R.id.ivStylePrimaryAction) }, { it.findViewById(R.id.ivStyleSecondaryAction) }, { it })) {
            // The toast is reset so that each pass checks its own toast, not one left by the
            // previous click.
            ShadowToast.reset()
            click(a.row(2)).performClick()
            assertEquals("Please write some text first", ShadowToast.getTextOfLatestToast())
        }
        assertNull(a.clip())
        assertNull(shadowOf(a).nextStartedActivity)
        assertNull(ShadowDialog.getLatestDialog())
    }

    // Job 9: the preview shows, copies and shares the styleText extra.
    @Test
    fun previewShowsCopiesAndSharesText() {
        // Script letters outside the Basic Multilingual Plane check that surrogate pairs are shown
        // and passed on unchanged.
        val intent = Intent(Intent.ACTION_VIEW).putExtra("styleText", "𝒮𝓉𝓎𝓁𝑒")
        val a = Robolectric.buildActivity(PreviewStyleActivity::class.java, intent).setup().get()
        assertEquals("𝒮𝓉𝓎𝓁𝑒", a.findViewById<TextView>(R.id.tvStyleText).text.toString())
        a.findViewById<View>(R.id.llCopyView).performClick()
        assertEquals("𝒮𝓉𝓎𝓁𝑒", a.clip())
        a.findViewById<View>(R.id.llShareView).performClick()
        assertEquals("𝒮𝓉𝓎𝓁𝑒", a.sharedText())
    }

    // Style rules: letters/digits map to distinct defined code points, the rest is kept.
    @Test
    fun stylesMapLettersAndDigitsAndKeepTheRest() {
        val letters = ('A'..'Z') + ('a'..'z')
        for (s in styles) {
            val mapped = letters.map { s.style(it.toString()).toString() }
            // 52 distinct results means no two letters share an output. The display name labels a
            // failure.
            assertEquals(s.displayName(), 52, mapped.toSet().size)
            mapped.forEachIndexed { i, m ->
                assertEquals(m, 1, m.codePointCount(0, m.length))
                assertTrue(m, Character.isDefined(m.codePointAt(0)) && m != letters[i].toString())
            }
            // Punctuation, newline, emoji and CJK pass through unchanged in every style.
            assertEquals("-!?\n😀中", s.style("-!?\n😀中").toString())
            // With "xyz" as second argument, applyStyle gives the same as style; so does
            // styleWithContext with a null context.
            assertEquals(s.style("Ab1"), s.applyStyle("Ab1", "xyz"))
            assertEquals(s.style("Ab1"), s.styleWithContext("Ab1", null))
        }
        val digits = "0123456789"
        assertEquals("\uD835\uDFCE\uD835\uDFCF\uD835\uDFD7", styles[0].style("019"))
        // Style 1 keeps digits; styles 0, 3, 4 and 5 each map the ten digits to ten distinct code
        // points.
        assertEquals(digits, styles[1].style(digits))
        // Some letters map to the letterlike symbols block rather than to the mathematical
        // alphabets.
        assertEquals("ℎℬℂ", styles[1].style("h").toString() + styles[2].style("B") + styles[3].style("C"))
        assertEquals("⓪①⑨", styles[4].style("019"))
        // Style 5 is fullwidth: even the space becomes an ideographic space.
        assertEquals("０　Ａ", styles[5].style("0 A"))
        for (s in listOf(styles[0], styles[3], styles[4], styles[5])) assertEquals(10, s.style(digits).codePoints().distinct().count())
        // The display name is not the plain word but the word as style 0 renders it.
        assertNotEquals(styles[0].displayName(), "Bold")
        assertEquals(styles[0].style("Bold"), styles[0].displayName())
    }
}
