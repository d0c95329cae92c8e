package com.sm.myfont.utils.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import keyboard.TextItem

/**
 * Keeps a list of TextItem positions for keyboard input. Each item stores the cursor position at
 * the moment it was added, and the cursor moves in charSpacing steps across the line.
 */
class CustomEditText(
    private var context: Context,
    attrs: AttributeSet?) : AppCompatEditText(context,attrs) {
    private var lineWidth = 0
    private var cursorX = 0
    private var cursorY = 0
    private var charSpacing = 0
    private var lineHeight = 0
    private var lineCount = 0
    private var text = ""
    var first = false
    var alTempCanvasList: ArrayList<TextItem> = ArrayList<TextItem>()
    var alKeyboardText = ArrayList<TextItem>()

    fun reset() {
        alKeyboardText.clear()
        alTempCanvasList.clear()

        lineWidth = 0
        cursorX = 0
        cursorY = 0
        charSpacing = 0
        lineHeight = 0
        lineCount = 0
        first = false
    }

    fun handleInput(textString: String, lineWidth: Int, type: Int) {

        // type: 0 removes the last item, 1 adds text, 2 adds a space, 3 starts a new line
        when (type) {

            0 -> {
                alTempCanvasList.clear()
                alTempCanvasList.addAll(alKeyboardText)

                // Backspace at the start of a line steps back one line. lineCount never goes below
                // zero.
                if (cursorX == 0) {
                    if (lineCount != 0) {
                        lineCount--
                        cursorY -= lineHeight
                    }
                }
                // Removing the only item from column zero puts cursorY back at the top.
                if (cursorX == 0 && alTempCanvasList.size == 1) {
                    cursorY = 0
                }
                // The index comes from the snapshot, which was just copied, so it is the last
                // index of alKeyboardText. With no items there is nothing to remove.
                if (alTempCanvasList.isNotEmpty()) alKeyboardText.removeAt(
                    alTempCanvasList.size - 1
                )
            }

            1 -> {

                // Stored so that a later space (type 2) wraps against the width given with the
                // last text input. The line holds ten characters, each a third taller than wide,
                // as the keyboard sizes them.
                this.lineWidth = lineWidth;
                charSpacing = lineWidth / 10
                lineHeight = charSpacing * 4 / 3

                // Wraps when less than one step of width would remain. For example, lineWidth 100,
                // cursorX 90 and charSpacing 10 give 100 - 100 = 0 < 10, so the text moves to the
                // next line.
                if (lineWidth - (cursorX + charSpacing) < charSpacing) {
                    cursorY += lineHeight
                    cursorX = 0
                    lineCount++
                } else {
                    cursorX += charSpacing
                }
                // The item takes the cursor after it has moved, which is column 0 after a wrap.
                alKeyboardText.add(TextItem(textString, cursorX, cursorY))
            }

            2 -> {
                // A space wraps only once cursorX has reached the stored width. It does not
                // advance cursorX.
                if (cursorX >= this.lineWidth) {
                    cursorY += lineHeight
                    cursorX = 0
                    lineCount++
                }
                alKeyboardText.add(TextItem(" ", cursorX, cursorY))
            }

            3 -> {
                // A new line moves the cursor only and adds no item.
                cursorY += lineHeight
                cursorX = 0
                lineCount++
            }
        }
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The selection index is the number of items, not the length of the text.
        setSelection(alKeyboardText.size)
    }


}
