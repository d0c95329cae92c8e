package keyboard

/**
 * A piece of typed text with the cursor position it was placed at.
 */
data class TextItem(val text: String, val x: Int, val y: Int)
