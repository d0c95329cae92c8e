/*
 * Drives the app's InputMethodService against an AppCompatEditText hosted in a plain activity.
 * start() builds the field, optionally with an input type and an image/png receiver, then creates
 * the service and its input view. attach() binds them, and the view is laid out 480 wide. Keys
 * reach the service through onKey, either as raw codes or by finding the key whose label matches a
 * character in the current layout. The tests read back the field text, the key set, the popup
 * window, files in filesDir and cacheDir, and GroupSettings' status fields. attach() must run
 * again whenever inputType changes so the service sees a fresh EditorInfo.
 */
package com.sm.myfont

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.inputmethodservice.Keyboard
import android.net.Uri
import android.text.InputType
import android.text.style.ImageSpan
import android.view.View
import android.view.View.MeasureSpec
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethod
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.ads.GroupSettings
import com.common.module.storage.AppPref
import com.sm.myfont.services.InputMethodService
import com.sm.myfont.services.KeyboardView
import com.sm.myfont.utils.views.CustomEditText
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
import style.KeyItemsProvider
import support.TestEnv
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KeyboardTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var ims: InputMethodService
    private lateinit var input: View
    private lateinit var field: AppCompatEditText
    /**
     * Set by the receive-content listener that start(images = true) installs; stays null
     * otherwise.
     */
    private var received: Uri? = null

    @Before
    fun setUp() = TestEnv.reset()

    private fun start(type: Int? = null, images: Boolean = false) {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().windowFocusChanged(true).get()
        field = AppCompatEditText(activity)
        // inputType is only set when a type is given; otherwise the field keeps its default.
        type?.let { field.inputType = it }
        // Only image/png is declared. The listener records the URI of the first clip item and
        // returns null, which tells the framework all content was consumed.
        if (images) ViewCompat.setOnReceiveContentListener(field, arrayOf("image/png")) { _, c ->
            received = c.clip.getItemAt(0).uri; null
        }
        activity.setContentView(field)
        field.requestFocus()
        // The service is created, its input view inflated, and only then bound to the field, so
        // the view exists when onStartInputView runs.
        ims = Robolectric.buildService(InputMethodService::class.java).create().get()
        input = ims.onCreateInputView()
        attach()
        // Width exactly 480 with unspecified height; measure and layout give the keys real sizes
        // for drawing and lookups.
        input.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED)
        input.layout(0, 0, 480, input.measuredHeight)
        TestEnv.idle()
    }

    private fun attach() {
        // onCreateInputConnection fills the EditorInfo from the field, including its inputType,
        // before startInput and onStartInputView pass it to the service.
        val info = EditorInfo()
        val ic = field.onCreateInputConnection(info)
        (ims.onCreateInputMethodInterface() as InputMethod).startInput(ic, info)
        ims.onStartInputView(info, false)
    }

    /**
     * Found again on every use, so it always gives the keyboard the service is showing now.
     */
    private val kv get() = input.findViewById<KeyboardView>(R.id.keyboard_view)
    /**
     * Keys without a label, such as icon keys, are left out.
     */
    private fun labels() = kv.keyboard.keys.mapNotNull { it.label?.toString() }

    private fun code(code: Int) {
        ims.onKey(code, intArrayOf(code))
        TestEnv.idle()
    }

    /**
     * Matches labels ignoring case, so the letter's case comes from the keyboard's shift state,
     * not the label. It throws NoSuchElementException if the current layout has no such key.
     */
    private fun type(text: String) = text.forEach { c ->
        code(kv.keyboard.keys.first { it.label?.toString().equals(c.toString(), true) }.codes[0])
    }

    // Job 11: letters, space, shift, delete and enter reach the field.
    @Test
    fun typingReachesTheField() {
        start()
        type("hi")
        // 32 is the space character's code.
        code(32)
        code(Keyboard.KEYCODE_SHIFT)
        type("yoz")
        code(-555)
        code(Keyboard.KEYCODE_DONE)
        type("ok")
        // Trace: "hi" starts capitalised as "Hi", then a space. Shift affects only the next
        // letter, so "yoz" becomes "Yoz", and -555 deletes the z. DONE adds "\n", then "ok"
        // follows, giving "Hi Yo\nok".
        assertEquals("Hi Yo\nok", field.text.toString())
    }

    // Job 11: number/date/phone fields open extended/phone, and typing stays on that layout.
    @Test
    fun fieldClassesPickTheLayout() {
        start(InputType.TYPE_CLASS_TEXT)
        assertTrue(labels().contains("Q"))
        for ((type, layout) in listOf(
            InputType.TYPE_CLASS_NUMBER to "extended", InputType.TYPE_CLASS_DATETIME to "extended",
            InputType.TYPE_CLASS_PHONE to "phone", InputType.TYPE_CLASS_TEXT to "up"
        )) {
            field.inputType = type
            attach()
            val codes = kv.keyboard.keys.map { it.codes[0] }
            // Layouts are recognised by their keys: code -11 together with a "0" label means
            // extended, "+" without -11 means phone, and "Q" means letters. Otherwise the labels
            // themselves become the value, so a failure shows what was on screen.
            assertEquals(layout, when {
                -11 in codes && "0" in labels() -> "extended"
                "+" in labels() && -11 !in codes -> "phone"
                "Q" in labels() -> "up"
                else -> labels().toString()
            })
        }
        field.inputType = InputType.TYPE_CLASS_PHONE
        field.setText("")
        attach()
        // type() only finds keys in the current layout, so typing "+12" succeeds only if the phone
        // layout stays after each key.
        type("+12")
        assertEquals("+12", field.text.toString())
    }

    // Job 12: a picker row styles what is typed next; Normal returns to plain text.
    @Test
    fun stylePickerRestylesWhatIsTypedNext() {
        start()
        type("a")
        val picker = input.findViewById<RecyclerView>(R.id.stylePicker)
        picker.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        TestEnv.idle()
        type("bc")
        input.findViewById<View>(R.id.tvNormal).performClick()
        type("d")
        // "a" is capitalised at the start, picker row 1 restyles "bc" the way KeyItemsProvider's
        // item 1 does, and Normal leaves "d" plain.
        assertEquals("A" + KeyItemsProvider.getItems()[1].style("bc") + "d", field.text.toString())
        // Pins the exact UTF-16 code units expected, independent of KeyItemsProvider.
        assertEquals("A\uD835\uDC4F\uD835\uDC50d", field.text.toString())
    }

    // Job 13 rule: without image/png, -99 and -199 do nothing and keys go to the field.
    @Test
    fun fieldWithoutImagesIgnoresPopupAndFontKeys() {
        start()
        code(-99)
        code(-199)
        type("x")
        assertNull(shadowOf(app).latestPopupWindow)
        // -199 must leave groupStatus at 0 when the field accepts no images.
        assertEquals(0, GroupSettings.groupStatus)
        assertEquals("x", field.text.toString())
    }

    private fun saveStrokes(char: Char, group: Int) {
        // Applies the group and writes one stroke, from (10,10) to (120,200), for that letter in
        // that group.
        AppPref.getInstance().setValue(GroupSettings.tabToApplyGroupIdKey, group)
        File(app.filesDir, "FontMaker").mkdirs()
        File(app.filesDir, "FontMaker/${char}_$group.txt")
            .writeText("""[{"points":[{"x":10.0,"y":10.0},{"x":120.0,"y":200.0}]}]""")
    }

    // Job 13: drawn letters of the applied group go in as images, send commits the PNG and closes.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun popupComposesDrawnGlyphsAndSendsPng() {
        // This must come before the next line, because saveStrokes creates the FontMaker directory
        // that line writes into.
        saveStrokes('a', 3)
        // An empty stroke list for "b", and in group 1 rather than the applied group 3.
        File(app.filesDir, "FontMaker/b_1.txt").writeText("[]")
        start(images = true)
        code(-99)
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        val edit = popup.contentView.findViewById<EditText>(R.id.edtCustomKeyboard)
        type("abc")
        code(-555)
        // The popup's own edit field takes the text: "abc" then delete leaves "ab".
        assertEquals("ab", edit.text.toString())
        assertEquals(1, edit.text.getSpans(0, 1, ImageSpan::class.java).size)
        // Only "a" has strokes in the applied group, so only the first character becomes an image
        // span.
        assertEquals(0, edit.text.getSpans(1, 2, ImageSpan::class.java).size)
        val glyph = (edit.text.getSpans(0, 1, ImageSpan::class.java)[0].drawable as BitmapDrawable).bitmap
        val popupBg = (popup.contentView.background as ColorDrawable).color
        // Looks for any fully opaque pixel that differs from the popup background, which proves
        // the stroke was actually drawn.
        assertTrue("a drawn glyph shows on the popup", (0 until glyph.width).any { x ->
            (0 until glyph.height).any { y -> glyph.getPixel(x, y).let { Color.alpha(it) == 255 && it != popupBg } }
        })
        assertEquals("", field.text.toString())
        val items = (edit as CustomEditText).alKeyboardText
        assertTrue("each letter moves the popup's cursor on", items[1].x > items[0].x)
        // Calls handleInput on a new view with empty text and zero counts; the test only needs the
        // call to return without throwing.
        CustomEditText(app, null).handleInput("", 0, 0)

        popup.contentView.findViewById<View>(R.id.tvSendMessage).performClick()
        TestEnv.idle()
        val png = app.cacheDir.listFiles { f -> f.name.endsWith(".png") }!!.single()
        // The first four bytes must be the PNG signature: 0x89 followed by "PNG".
        assertEquals(listOf(0x89, 'P'.code, 'N'.code, 'G'.code), png.readBytes().take(4).map { it.toInt() and 0xff })
        // The receiver must get a content URI from the app's file provider, ending with the name
        // of the cached PNG.
        assertEquals("content://com.sm.myfont.provider/shared_images/${png.name}", received.toString())
        assertFalse(popup.isShowing)
        assertEquals(0, GroupSettings.popupStatus)
    }

    /**
     * Draws the keyboard onto a 480×800 canvas that records the text passed to the String overload
     * of drawText and counts drawPath calls, and does no real drawing in either.
     */
    private fun drawnKeys(): Pair<List<String>, Int> {
        val texts = mutableListOf<String>()
        var paths = 0
        kv.draw(object : Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts += text }
            override fun drawPath(path: Path, paint: Paint) { paths++ }
        })
        return texts to paths
    }

    // Job 13: -199 toggles the keys between labels and the drawn glyphs.
    @Test
    fun fontKeySwitchesKeysToDrawnGlyphs() {
        saveStrokes('a', 2)
        start(images = true)
        code(-99)
        // Before the toggle, the "a" key is drawn as its label.
        assertTrue(drawnKeys().first.contains("a"))
        code(-199)
        assertEquals(1, GroupSettings.groupStatus)
        val (texts, paths) = drawnKeys()
        assertFalse(texts.contains("a"))
        // After the toggle, "a" is drawn from its single stroke (one path), while "b", which has
        // no stroke file, keeps its label.
        assertTrue(texts.contains("b") && paths == 1)
        // Counts this process's open file descriptors.
        val openFiles = { File("/proc/self/fd").list()!!.size }
        val before = openFiles()
        repeat(20) { drawnKeys(); code('a'.code) }
        // Twenty redraws and key presses must add fewer than ten descriptors, so stroke files are
        // not left open.
        assertTrue("stroke files are closed after reading", openFiles() < before + 10)
        code(-199)
        assertEquals(0, GroupSettings.groupStatus)
        assertTrue(drawnKeys().first.contains("a"))
    }
}
