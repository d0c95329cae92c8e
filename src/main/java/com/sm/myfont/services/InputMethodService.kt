/*
 * Runs a soft keyboard whose key layouts come from XML files sized by a key height read from
 * preferences, and whose input can be restyled by a style chosen in a horizontal picker. Key
 * presses reach onKey, which either runs a control action or passes the character to
 * handleKeyInput. GroupSettings.popupStatus picks the route for a character: status 0 styles it
 * and commits it to the host field; status 1, used only when the field accepts image/png, types it
 * into a CustomEditText inside a PopupWindow, and the send button commits that text as a PNG.
 * onCreate loads preferences before onCreateInputView builds the views, and onStartInputView later
 * refreshes image support, preferences and the layout for each field.
 */
package com.sm.myfont.services

import android.content.ClipDescription
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.Rect
import android.inputmethodservice.Keyboard
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.preference.PreferenceManager
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.common.module.storage.AppPref
import com.common.module.utils.SCREEN_WIDTH
import com.google.gson.Gson
import com.sm.myfont.R
import com.sm.myfont.utils.views.CustomEditText

import font.ui.adapter.TextStyleAdapter


import app.ads.AppUtils
import app.ads.GroupSettings

import style.KeyItem
import style.KeyItemsProvider

import drawing.StrokeData
import keyboard.XmlKeyboard

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.TimeUnit

import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Acts as both the input method and the action listener of its own keyboard view, so onPress,
 * onKey and onRelease receive that view's key events.
 */
class InputMethodService : android.inputmethodservice.InputMethodService(),
    android.inputmethodservice.KeyboardView.OnKeyboardActionListener {
    /**
     * Assigned in onCreateInputView and again by every switch or toggle method; commitKeyText,
     * commitCharacter and resetShift read it, so they need onCreateInputView to have run.
     */
    private lateinit var keyboard: Keyboard
    /**
     * Stays null until onCreateInputView inflates the layout; the switch methods use safe calls,
     * so they can run before the view exists.
     */
    private var keyboardView: KeyboardView? = null

    private var extrasLayout: ConstraintLayout? = null
    /**
     * Cleared together with the keyboard's own shift state by resetShift and the lower and up
     * switches; commitKeyText and commitCharacter call resetShift only while it is set.
     */
    private var shifted = false
    private var shiftTime: Long = 0

    /**
     * Created once by createPopupWindow and reused for every later popup.
     */
    private var popupWindow: PopupWindow? = null
    private var sendMessageView: AppCompatTextView? = null
    private var stylePicker: RecyclerView? = null
    /**
     * Style list shown by the picker; onStartInputView reloads it from KeyItemsProvider and pushes
     * it to the adapter.
     */
    private var keyItems: List<KeyItem> = KeyItemsProvider.getItems()
    private var stylePickerAdapter: TextStyleAdapter? = null
    private var normalLabel: TextView? = null
    /**
     * Index into keyItems of the chosen style, or -1 for plain text; commitKeyText applies a style
     * only when it is inside the list bounds.
     */
    private var selectedIndex = -1
    /**
     * After each change it equals selectedIndex, so at the start of the next change it still holds
     * the old row that the adapter must redraw.
     */
    private var previousIndex = -1
    private var popupIcon: AppCompatImageView? = null
    /**
     * Rebound to the field of each newly built popup view in createPopupWindow, so it is null
     * until the popup has been shown once.
     */
    private var editText: CustomEditText? = null
    /**
     * Made visible when the edit popup opens and hidden again by the popup's dismiss listener.
     */
    private var bgView: View? = null

    /**
     * Chooses between the two letter layouts: false loads keyboard_up and true loads
     * keyboard_lower, through toggleShift and onKey.
     */
    private var upperCase = false
    /**
     * 0 is a letter layout, 1 extended, 2 math and 3 phone; it survives a rebuild of the input
     * view, which reapplies only mode 1.
     */
    private var keyboardMode = 0
    private val inputBuffer = StringBuilder()
    private var lastInputTime = 0L

    private var vibrationEnabled = true
    /**
     * Key height in pixels, recomputed from the display height by loadPreferences.
     */
    private var keyHeight = 8
    private var keyboardLayout = 1
    /**
     * A value of 1 makes loadPreferences follow the system night mode.
     */
    private var appearance = 1
    private var longPressDelay = 400L

    /**
     * Null when the system reports no night mode setting; loadPreferences compares old and new
     * values to decide whether to rebuild.
     */
    private var nightMode: Boolean? = null

    private var touchStartTime: Long = 0
    private var longPressActive = false
    private var pressActive = false
    /**
     * True while the chosen style is a replace-mode style; each committed character is then
     * followed by an extra commitText call with an empty string.
     */
    private var replaceMode = false

    /**
     * Listener for taps on a picker row; it makes the picker fully opaque, records the row,
     * recomputes replaceMode and gives the plain-text label its unselected background.
     */
    private fun createStyleSelectListener(): TextStyleAdapter.TextStyleClickListener =
        object : TextStyleAdapter.TextStyleClickListener {

            override fun onStyleSelected(item: KeyItem, position: Int) {
                // Captured before previousIndex is overwritten below, so it names the row that
                // must be redrawn to lose its highlight.
                val previousPosition = previousIndex
                selectedIndex = position
                previousIndex = selectedIndex
                setPickerDimmed(false)
                updateSelectedItemState(selectedIndex)
                stylePickerAdapter?.apply {
                    setSelectedPosition(selectedIndex)
                    notifyItemChanged(selectedIndex)
                    notifyItemChanged(previousPosition)
                }
                normalLabel?.setBackgroundResource(R.drawable.drawable_all_side_curve_light_gray)
            }
        }

    /**
     * Called from onPress only for key code 32; it stamps the press time and raises
     * longPressActive, which the touch listener clears on finger-up.
     */
    private fun markPressStart() {
        touchStartTime = System.nanoTime()
        pressActive = false
        longPressActive = true
    }

    /**
     * Returns false so the keyboard view still handles every touch itself; the listener only
     * clears the long-press flag on ACTION_UP.
     */
    private fun createTouchListener(): View.OnTouchListener {
        return View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (longPressActive) {
                    longPressActive = false
                }
            }
            false
        }
    }

    /**
     * Loading settings here gives keyHeight its value before the first onCreateInputView builds
     * the XML keyboards.
     */
    override fun onCreate() {
        super.onCreate()
        loadPreferences()
    }

    /** Reads the keyboard settings; returns true when the input view has to be rebuilt. */
    private fun loadPreferences(): Boolean {
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        // Scales the stored height fraction by 1.7 in landscape, where the display is shorter.
        val density = if (resources.configuration.orientation ==
            Configuration.ORIENTATION_LANDSCAPE
        ) 1.7f else 1.0f
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Old values are kept so the return value can detect a change in appearance or night mode.
        val tempNightMode = nightMode
        val tempAppearance = appearance
        vibrationEnabled = prefs.getBoolean("key_vibrations", true)
        longPressDelay = prefs.getInt("kdb_long_press_delay", 400).toLong()
        // These settings are stored as strings, so they are read through getIntPref.
        keyboardLayout = getIntPref(prefs, "kbd_layout", 1)
        appearance = getIntPref(prefs, "kbd_appearance", 1)
        // The second argument to min is a fraction of the display height. Pref 8 gives 0.08 in
        // portrait and 0.136 in landscape (8 × 1.7 / 100).
        keyHeight = (
            min(
                0.15f,
                density * (prefs.getInt("kdb_key_height", 8) / 100f),
            ) * wm.defaultDisplay.height
            ).roundToInt()
        // Night mode is refreshed only when appearance is 1; any other appearance leaves the last
        // value in place.
        if (appearance == 1) {
            when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_NO -> nightMode = false
                Configuration.UI_MODE_NIGHT_YES -> nightMode = true
                else -> nightMode = null
            }
        }
        // For example, with appearance 1 and the system switching to dark, nightMode goes from
        // false to true and onStartInputView rebuilds the input view.
        return tempAppearance != appearance || tempNightMode != nightMode
    }

    /**
     * Parses a setting stored as text; a null result falls back to defVal, while text that is not
     * a number makes toInt throw NumberFormatException.
     */
    private fun getIntPref(prefs: SharedPreferences, key: String, defVal: Int): Int {
        val value = prefs.getString(key, defVal.toString())
        return value?.toInt() ?: defVal
    }

    override fun onCreateInputView(): View {
        upperCase = false
        // Inflates with the KeyboardThemeLight theme applied over the application context.
        val inflater = LayoutInflater.from(
            ContextThemeWrapper(
                applicationContext,
                R.style.KeyboardThemeLight,
            ),
        )
        // This local view shadows the keyboardLayout preference field inside this method.
        val keyboardLayout = inflater.inflate(R.layout.keyboard_view, null)
        popupIcon = keyboardLayout.findViewById(R.id.ivPopup)
        normalLabel = keyboardLayout.findViewById<TextView?>(R.id.tvNormal)
        stylePicker = keyboardLayout.findViewById(R.id.stylePicker)
        extrasLayout = keyboardLayout.findViewById(R.id.keyboard_extras)
        bgView = keyboardLayout.findViewById(R.id.viewBg)

        keyboardView = keyboardLayout.findViewById<KeyboardView>(R.id.keyboard_view)
        keyboardView?.setOnTouchListener(createTouchListener())
        // The new view starts on keyboard_lower, built without keyHeight, until the layout for
        // keyboardMode below replaces it.
        keyboard = Keyboard(this@InputMethodService, R.xml.keyboard_lower)
        keyboardView?.apply {
            keyboard = this@InputMethodService.keyboard
            setOnKeyboardActionListener(this@InputMethodService)
            setBackgroundColor(Color.parseColor("#FFFFFF"))
        }

        // Keeps the extended layout across a rebuild; modes 0, 2 and 3 all fall back to
        // keyboard_up with upperCase cleared.
        if (keyboardMode == 1) switchToExtendedKeyboard() else {
            upperCase = false
            switchToUpKeyboard()
        }

        when (GroupSettings.popupStatus) {
            0 -> {}
            1 -> {}
        }

        // A new adapter gets the current style list; the saved selection is restored, and the
        // picker is dimmed while no style (-1) is chosen.
        stylePickerAdapter = TextStyleAdapter(keyItems, createStyleSelectListener())
        val layoutManager = GridLayoutManager(
            applicationContext,
            1,
            RecyclerView.HORIZONTAL,
            false,
        )
        stylePicker?.setLayoutManager(layoutManager)
        stylePicker?.setAdapter(stylePickerAdapter)
        stylePickerAdapter!!.setSelectedPosition(selectedIndex)
        setPickerDimmed(selectedIndex == -1)

        // Tapping the plain-text label clears the style selection; updateSelectedItemState(-1)
        // sets replaceMode to false because -1 is outside the list.
        normalLabel?.setOnClickListener {
            normalLabel?.setBackgroundResource(R.drawable.drawable_all_side_curve_default)
            val previousPosition = previousIndex

            selectedIndex = -1
            previousIndex = selectedIndex

            setPickerDimmed(false)
            updateSelectedItemState(selectedIndex)

            stylePickerAdapter!!.apply {
                setSelectedPosition(selectedIndex)
                notifyItemChanged(selectedIndex)
                notifyItemChanged(previousPosition)
            }
        }

        return keyboardLayout
    }

    /**
     * With popupStatus 0 the character goes to the host field; with status 1 it goes to the popup
     * only when images are supported, and otherwise the key is dropped.
     */
    private fun handleKeyInput(primaryCode: Int) {
        if (GroupSettings.popupStatus == 0) {
            commitKeyText(primaryCode)
        } else if (GroupSettings.popupStatus == 1 && GroupSettings.isImageSupported) {
            commitCharacter(primaryCode)
        }
    }


    /**
     * Status 0 sends an Enter press and release to the host field; status 1 passes mode 3 and the
     * popup field's width to the CustomEditText.
     */
    private fun handleEnter() {
        if (GroupSettings.popupStatus == 0) {
            val inputConnection = currentInputConnection
            inputConnection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
            inputConnection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        } else if (GroupSettings.popupStatus == 1) {
            val contentW = editText!!.width
            editText?.handleInput("", contentW, 3)
        }
    }

    /**
     * Status 0 sends only the DEL key-down event to the host field; status 1 removes the last
     * character of the popup text and does nothing when it is empty.
     */
    private fun handleDelete() {
        if (GroupSettings.popupStatus == 0) {
            currentInputConnection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        } else if (GroupSettings.popupStatus == 1) {
            val textLength = editText!!.text!!.length

            if (textLength > 0) {
                editText?.handleInput("", 0, 0)
                val editable = editText!!.text
                // Deletes at the end of the text, whatever the cursor position.
                editable?.delete(editable.length - 1, editable.length)
            }
        }
    }

    /**
     * Flips upperCase and loads the matching letter layout: true loads keyboard_lower, false loads
     * keyboard_up.
     */
    private fun toggleShift() {
        if (upperCase) {
            upperCase = false
            switchToUpKeyboard()
        } else {
            upperCase = true
            switchToLowerKeyboard()
        }
    }

    private fun setPickerDimmed(disabled: Boolean) {
        // Needs stylePicker, so it runs only after onCreateInputView has found the view.
        stylePicker!!.alpha = if (disabled) 0.65f else 1.0f
    }

    private fun updateSelectedItemState(index: Int) {
        // An index outside keyItems, such as -1, always turns replace mode off.
        replaceMode = index in keyItems.indices && keyItems[index].isReplaceMode
    }

    /**
     * Builds a new popup view each time; its send button turns the popup text into a PNG, commits
     * it, and then togglePopup sets popupStatus back to 0.
     */
    private fun buildImagePopupView(): View {
        val inflater = LayoutInflater.from(applicationContext)
        val popupView = inflater.inflate(R.layout.layout_edittext_popup, null)
        sendMessageView = popupView.findViewById(R.id.tvSendMessage)
        sendMessageView!!.setOnClickListener {
            val bitmap = renderEditTextToBitmap(editText!!, this@InputMethodService)
            val bitmapCopy = Bitmap.createBitmap(bitmap)
            shareBitmapAsImage(bitmapCopy)
            popupWindow?.dismiss()
            togglePopup()
        }
        return popupView
    }

    /**
     * The bitmap is as wide as the field and (textSize + 10) × (lineCount + 1) tall, for example
     * (40 + 10) × 3 = 150 px for two lines at 40 px. A field width of 0 makes Bitmap.createBitmap
     * throw.
     */
    fun renderEditTextToBitmap(editText: EditText, context: Context): Bitmap {
        editText.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        val lineCount = editText.lineCount
        val bitmap = Bitmap.createBitmap(
            editText.width,
            (editText.textSize.toInt() + 10) * (lineCount + 1),
            Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(bitmap)
        // The field's background was made transparent above, so the gray fill shows behind the
        // text.
        canvas.drawColor(Color.GRAY)

        editText.scrollTo(0, 0)

        // Draws the field lineCount + 1 times, scrolling it down by one text size after each pass.
        for (i in 0..lineCount) {
            editText.draw(canvas)
            editText.scrollBy(0, editText.textSize.toInt())
        }

        return bitmap
    }

    /**
     * Writes the bitmap as a PNG into the cache directory under a time-based name and offers it to
     * the host field through commitContent.
     */
    private fun shareBitmapAsImage(bitmap: Bitmap) {
        val fileName = System.currentTimeMillis().toString() + ".png"
        val file = File(cacheDir, fileName)
        // The authority must match a FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        val contentUri = FileProvider.getUriForFile(
            this,
            "com.sm.myfont.provider",
            file,
        )
        var outputStream: OutputStream? = null
        try {
            outputStream = FileOutputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        if (outputStream != null) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        }
        try {
            outputStream!!.flush()
            outputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val clipDescription = ClipDescription("imageDescription", arrayOf("image/png"))
        val inputContentInfo = InputContentInfoCompat(contentUri, clipDescription, null)
        // The read-URI grant flag is passed only on API 25 and later.
        val flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION else 0
        InputConnectionCompat.commitContent(
            currentInputConnection, currentInputEditorInfo,
            inputContentInfo, flags, null,
        )
        // Clears and resets the popup field and hides the keyboard window before the Enter
        // key-down goes to the host.
        editText?.setText("")
        editText?.clearFocus()
        editText?.reset()
        val im = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        im.hideSoftInputFromWindow(editText?.windowToken, 0)
        hideWindow()

        val ic = currentInputConnection
        ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        ic.commitText(editText?.text.toString(), 0)
    }

    /**
     * Reuses the single PopupWindow and gives it the new content view. Because the window is not
     * focusable and INPUT_METHOD_NOT_NEEDED is set, keys keep reaching this service; dismissing it
     * hides bgView.
     */
    private fun createPopupWindow(popupView: View): PopupWindow {
        if (popupWindow == null) {
            popupWindow = PopupWindow(this@InputMethodService)
        }
        popupWindow?.isFocusable = false
        popupWindow?.setOnDismissListener { bgView?.visibility = View.GONE }
        popupWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        editText = popupView.findViewById<CustomEditText?>(R.id.edtCustomKeyboard)
        PopupWindowCompat.setWindowLayoutType(
            popupWindow!!,
            WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
        )
        popupWindow?.contentView = popupView
        popupWindow?.setOverlapAnchor(true)
        popupWindow?.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL)
        popupWindow?.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED)
        return popupWindow!!
    }

    private fun showEditPopup() {
        val popupView = buildImagePopupView()
        bgView?.visibility = View.VISIBLE
        val popupWindow = createPopupWindow(popupView)
        // Negative offset of one fifth of the keyboard height, for example -160 px for an 800 px
        // keyboard view.
        val y = -keyboardView!!.height / 5
        popupWindow.showAtLocation(extrasLayout, Gravity.NO_GRAVITY, 0, y)
    }

    /**
     * From the extended layout (1) this switches to math (2); from any other mode it switches to
     * extended.
     */
    private fun toggleMathKeyboard() {
        var newLayoutId: Int
        if (keyboardMode == 1) {
            newLayoutId = R.xml.keyboard_math
            keyboardMode = 2
        } else {
            newLayoutId = R.xml.keyboard_extended
            keyboardMode = 1
        }
        keyboard = XmlKeyboard(this, newLayoutId, keyHeight)
        keyboardView!!.keyboard = keyboard
        keyboardView!!.invalidateAllKeys()
    }

    /**
     * From the extended layout this returns to keyboard_lower in mode 0; from any other mode, math
     * included, it goes to extended.
     */
    private fun toggleExtendedKeyboard() {
        var newLayoutId: Int
        if (keyboardMode == 1) {
            newLayoutId = R.xml.keyboard_lower
            keyboardMode = 0
        } else {
            newLayoutId = R.xml.keyboard_extended
            keyboardMode = 1
        }
        keyboard = XmlKeyboard(this, newLayoutId, keyHeight)
        keyboardView!!.keyboard = keyboard
        keyboardView!!.invalidateAllKeys()
    }

    /**
     * Clears shift on the current layout and redraws all keys.
     */
    private fun resetShift() {
        keyboard.setShifted(false)
        shifted = false
        shiftTime = 0
        keyboardView!!.invalidateAllKeys()
    }

    /**
     * Skipped entirely when key_vibrations is turned off in preferences.
     */
    private fun vibrate(context: Context) {
        if (!vibrationEnabled) return

        val vibrator = context.getSystemService(VIBRATOR_SERVICE) as Vibrator

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both branches vibrate for 25 ms.
            vibrator.vibrate(VibrationEffect.createOneShot(25L, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(TimeUnit.MILLISECONDS.toMillis(25L))
        }
    }

    /**
     * Runs on each key press, before onKey.
     */
    override fun onPress(primaryCode: Int) {
        vibrate(this)
        if (primaryCode == 32) {
            markPressStart()
        }
    }

    override fun onRelease(primaryCode: Int) {}

    /**
     * Popup route for a character: non-contextual styles type it into the popup field, drawn from
     * saved strokes when a stroke file exists for it.
     */
    private fun commitCharacter(primaryCode: Int) {
        val inputConnection = currentInputConnection
        var character = primaryCode.toChar()

        // Only letters are uppercased, and only while the current layout reports itself shifted.
        if (Character.isLetter(character)) {
            if (keyboard.isShifted) {
                character = Character.toUpperCase(character)
            }
        }

        val characterStr = character.toString()

        // Always uses the second style item as the model, so keyItems must hold at least two
        // entries.
        val modelKeyItem = keyItems[1]
        val modelStyleText: String

        // A contextual model style only computes its text from up to five characters before the
        // host cursor; nothing goes into the popup field.
        if (modelKeyItem.isContextual) {
            modelStyleText =
                modelKeyItem.styleWithContext(characterStr, inputConnection.getTextBeforeCursor(5, 0))
                    .toString()
        } else {
            textEntered = true

            val viewWidth = editText!!.width
            editText?.handleInput(characterStr, viewWidth, 1)
            // The character cell is one tenth of the field width, for example 108 px for a 1080 px
            // field, giving a text size of 144 px.
            val characterWidth = editText!!.width / 10

            // Stroke file name built from the fontmaker string, the character, "_", the group id
            // (default 0) and ".txt"; renderStyledBitmap builds the same name, and the two must
            // match.
            val drawableName =
                getString(R.string.fontmaker) + characterStr + "_" +
                    AppPref.getInstance().sharedPreferences.getInt(
                        GroupSettings.tabToApplyGroupIdKey,
                        0
                    ) + ".txt"

            val drawableFile = File(filesDir, drawableName)
            val textSize = characterWidth * 4 / 3

            if (drawableFile.exists()) {
                val bitmap = renderStyledBitmap(characterStr, characterWidth)

                // Replaces the character's glyph with the stroke bitmap while keeping the
                // character itself in the text.
                val imageSpan = ImageSpan(this, bitmap)
                val ss = SpannableString(characterStr)
                ss.setSpan(imageSpan, 0, characterStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                editText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                editText?.editableText?.insert(editText!!.selectionStart, ss)
            } else {
                editText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                editText?.editableText?.insert(editText?.selectionStart!!, characterStr)
            }

            modelStyleText = modelKeyItem.style(characterStr).toString()
        }

        // In replace mode an empty string is committed to the host, with the styled text's length
        // as the cursor position argument.
        if (replaceMode) {
            inputConnection.commitText("", modelStyleText.length)
        }
        if (shifted) {
            resetShift()
        }
    }

    /** Draws the strokes saved for [text] in the selected font into a bitmap of [size] width. */
    private fun renderStyledBitmap(text: String, size: Int): Bitmap {
        // Cell is size wide and size × 4 / 3 tall in integer math, for example 108 × 144.
        val height = size * 4 / 3
        val cellRect = Rect(0, 0, size, height)

        // Stroke coordinates are scaled from a drawing area four tenths of the screen wide and 1.2
        // times that tall; on a 1080 px screen that is 432 × 518.4.
        val width = (SCREEN_WIDTH / 10) * 4
        val heightScale = width * 2.4 / 2

        val characterName =
            getString(R.string.fontmaker) + text + "_" +
                AppPref.getInstance().sharedPreferences.getInt(
                    GroupSettings.tabToApplyGroupIdKey,
                    0
                ) + ".txt"

        val characterFile = File(filesDir, characterName)

        val bmp = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)

        if (characterFile.exists()) {
            // An empty file makes Gson return null, which leaves the bitmap blank; malformed JSON
            // throws.
            val characterData = FileReader(characterFile).use {
                Gson().fromJson<Array<StrokeData>>(
                    it,
                    Array<StrokeData>::class.java
                )
            }
            if (characterData != null) {
                // The path is not reset between strokes, so each drawPath call draws every stroke
                // added so far.
                val path = Path()
                for (counter in characterData.indices) {
                    // Strokes with no points are skipped.
                    if (characterData[counter].points.isNotEmpty()) {
                        // For example, with a 108 × 144 cell on a 1080 px screen, a point at (216,
                        // 259.2) maps to (54, 72), the cell center.
                        path.moveTo(
                            (cellRect.width() * characterData[counter].points[0].x) / width,
                            (cellRect.height() * characterData[counter].points[0].y) / heightScale.toFloat()
                        )

                        for (strokePoint in characterData[counter].points) {
                            path.lineTo(
                                (cellRect.width() * strokePoint.x) / width,
                                (cellRect.height() * strokePoint.y) / heightScale.toFloat()
                            )
                        }
                        canvas.drawPath(path, AppUtils.getStrokePaint())
                    }
                }
            }
        }

        return bmp
    }

    /**
     * Loads keyboard_lower in letter mode with shift cleared.
     */
    fun switchToLowerKeyboard() {
        keyboard = XmlKeyboard(this@InputMethodService, R.xml.keyboard_lower, keyHeight)
        keyboardMode = 0
        keyboard.setShifted(false)
        shifted = false
        keyboardView?.setKeyboard(keyboard)
        keyboardView?.invalidateAllKeys()
    }

    /**
     * Loads keyboard_up in letter mode with shift cleared.
     */
    fun switchToUpKeyboard() {
        keyboard = XmlKeyboard(this@InputMethodService, R.xml.keyboard_up, keyHeight)
        keyboardMode = 0
        keyboard.setShifted(false)
        shifted = false
        keyboardView?.setKeyboard(keyboard)
        keyboardView?.invalidateAllKeys()
    }

    /**
     * Unlike the letter switches, this leaves the shift flags untouched.
     */
    private fun switchToPhoneKeyboard() {
        keyboard = XmlKeyboard(this@InputMethodService, R.xml.keyboard_phone, keyHeight)
        keyboardMode = 3
        keyboardView?.setKeyboard(keyboard)
        keyboardView?.invalidateAllKeys()
    }

    private fun switchToExtendedKeyboard() {
        keyboard = XmlKeyboard(this@InputMethodService, R.xml.keyboard_extended, keyHeight)
        keyboardMode = 1
        keyboardView?.setKeyboard(keyboard)
        keyboardView?.invalidateAllKeys()
    }

    /**
     * Does nothing unless the field accepts images; status 0 opens the edit popup and status 1
     * closes it, and other values stay as they are.
     */
    private fun togglePopup() {
        if (GroupSettings.isImageSupported) {
            when (GroupSettings.popupStatus) {
                0 -> {
                    GroupSettings.popupStatus = 1
                    showEditPopup()
                }

                1 -> {
                    GroupSettings.popupStatus = 0
                    popupWindow?.dismiss()
                }
            }
        }
    }

    /**
     * Host route for a character: applies the chosen style, if any, and commits the result with
     * the cursor placed after it. For example, with no style and a shifted layout, 'a' commits
     * "A".
     */
    fun commitKeyText(primaryCode: Int) {
        val inputConnection = currentInputConnection
        var character = primaryCode.toChar()

        if (Character.isLetter(character)) {
            if (keyboard.isShifted) {
                character = Character.toUpperCase(character)
            }
        }

        var text = character.toString()
        if (selectedIndex >= 0 && selectedIndex < keyItems.size) {
            val keyItem = keyItems[selectedIndex]
            if (keyItem.isContextual) {
                // Contextual styles also see up to five characters before the cursor.
                text = keyItem.styleWithContext(text, inputConnection.getTextBeforeCursor(5, 0))
                    .toString()
            } else {
                textEntered = true
                text = keyItem.style(text).toString()
            }
        }
        inputConnection.commitText(text, 1)
        if (replaceMode) {
            // In replace mode an empty string is committed, with the styled text's length as the
            // cursor position argument.
            inputConnection.commitText("", text.length)
        }
        if (shifted) {
            resetShift()
        }
    }

    /**
     * Number and date fields get the extended layout and phone fields the phone layout; every
     * other class, or a null EditorInfo, gets keyboard_up in letter mode.
     */
    private fun updateKeyboardForInput(info: EditorInfo?) {
        val inputClass = info?.inputType?.and(InputType.TYPE_MASK_CLASS)
        if (inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_DATETIME) {
            keyboardMode = 1
        } else if (inputClass == InputType.TYPE_CLASS_PHONE) {
            keyboardMode = 3
        } else {
            keyboardMode = 0
        }

        when (keyboardMode) {
            3 -> switchToPhoneKeyboard()
            1 -> switchToExtendedKeyboard()
            else -> {
                upperCase = false
                switchToUpKeyboard()
            }
        }
    }

    override fun swipeLeft() {}
    override fun onText(text: CharSequence) {}
    override fun swipeRight() {}
    override fun swipeUp() {}
    override fun swipeDown() {}
    /**
     * Chooses the layout for the new field's input type, even before the input view exists.
     */
    override fun onStartInput(attribute: EditorInfo, restarting: Boolean) {
        super.onStartInput(attribute, restarting)
        inputBuffer.setLength(0)
        if (!restarting) lastInputTime = 0
        updateKeyboardForInput(attribute)
    }

    override fun onStartInputView(info: EditorInfo, restarting: Boolean) {
        super.onStartInputView(info, restarting)

        val mimeTypes = EditorInfoCompat.getContentMimeTypes(info)
        GroupSettings.isImageSupported = false
        for (mimeType in mimeTypes) {
            if (ClipDescription.compareMimeTypes(mimeType, "image/png")) {
                GroupSettings.isImageSupported = true
            }
        }

        // The popup field is emptied for each new field.
        editText?.let {
            it.setText("")
            it.clearFocus()
            it.reset()
        }

        if (GroupSettings.isImageSupported) {
            when (GroupSettings.popupStatus) {
                0 -> {}
                1 -> {}
            }
        } else {
            // Without image support both statuses return to 0, so keys go straight to the host
            // field.
            GroupSettings.popupStatus = 0
            GroupSettings.groupStatus = 0
        }
        // A changed appearance or night mode rebuilds the view and returns early;
        // onCreateInputView then reapplies keyboardMode, which onStartInput has already set.
        val shouldReload = loadPreferences()
        if (shouldReload) {
            setInputView(onCreateInputView())
            return
        }
        keyItems = KeyItemsProvider.getItems()
        // Needs the adapter created by onCreateInputView.
        stylePickerAdapter!!.updateStyles(keyItems)
        updateKeyboardForInput(info)
    }

    override fun onKey(primaryCode: Int, keyCodes: IntArray) {
        // Control codes toggle layouts, delete, press Enter, toggle the popup or flip groupStatus;
        // any other code is typed. Nothing is dispatched without an input connection.
        if (currentInputConnection != null) {
            when (primaryCode) {
                Keyboard.KEYCODE_SHIFT -> toggleShift()
                -11 -> toggleExtendedKeyboard()
                -111 -> toggleMathKeyboard()
                -555 -> handleDelete()
                Keyboard.KEYCODE_DONE -> handleEnter()
                -99 -> togglePopup()
                -199 -> {
                    // groupStatus flips between 0 and 1 only while the field accepts images.
                    if (GroupSettings.isImageSupported) {
                        when (GroupSettings.groupStatus) {
                            0 -> GroupSettings.groupStatus = 1
                            1 -> GroupSettings.groupStatus = 0
                        }
                    }
                }

                else -> handleKeyInput(primaryCode)
            }
        }
        // After any key except shift, a letter layout with upperCase false moves to
        // keyboard_lower. For example, typing 'h' in a new text field commits it from keyboard_up
        // and then shows keyboard_lower. This step runs even without an input connection.
        if (keyboardMode == 0 && !upperCase && !shifted &&
            primaryCode != Keyboard.KEYCODE_SHIFT
        ) {
            upperCase = true
            switchToLowerKeyboard()
        }
    }


    /**
     * Any hardware key long press runs the delete action before the default handling.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        handleDelete()
        return super.onKeyLongPress(keyCode, event)
    }

    companion object {
        /**
         * Lives in the companion object, so its value is shared across service instances; set when
         * a non-contextual style handles a character.
         */
        private var textEntered = false
    }
}
