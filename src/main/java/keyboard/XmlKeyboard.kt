/*
 * Reflows an inflated Keyboard so its rows stack without gaps at keyHeight pixels each, and
 * reports a total height to match.
 */
package keyboard

import android.content.Context
import android.inputmethodservice.Keyboard

/**
 * A Keyboard read from an XML layout whose keys, rows and total height follow [keyHeight] px
 * instead of the layout's own key height.
 */
class XmlKeyboard(context: Context, xmlLayoutResId: Int, private val keyHeight: Int) :
    Keyboard(context, xmlLayoutResId) {

    private val rowCount: Int

    init {
        // Rows are the distinct y values the layout gave, in order; each becomes keyHeight tall.
        val rowIndex = HashMap<Int, Int>()
        for (key in keys) {
            // Rows are numbered by first appearance: keys at y 0, 0, 60 get rows 0, 0, 1, and with
            // keyHeight 50 they end up at y 0, 0, 50, making getHeight 100.
            val row = rowIndex.getOrPut(key.y) { rowIndex.size }
            key.height = keyHeight
            key.y = row * keyHeight
        }
        rowCount = rowIndex.size
    }

    override fun getHeight(): Int = rowCount * keyHeight
}
