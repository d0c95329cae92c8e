/*
 * Maps text into a Unicode style one character at a time. For each character an exceptions entry
 * wins over the range offset, and characters outside every range, or in a range whose start is
 * null, are copied unchanged.
 */
package style

/**
 * One stylish-text style. A–Z, a–z and 0–9 map to the code points starting at [upper], [lower]
 * and [digit] (a null start leaves that range plain); [exceptions] overrides single characters.
 * Every other character is kept as it is.
 */
class KeyItem(
    private val name: String,
    private val upper: Int?,
    private val lower: Int?,
    private val digit: Int?,
    private val exceptions: Map<Char, Int> = emptyMap(),
) {
    /**
     * isContextual is constant false, so applyStyle always ends in style and never reads
     * textBeforeCursor.
     */
    val isContextual: Boolean = false
    val isReplaceMode: Boolean = false

    /** The style's name written in the style itself. */
    fun displayName(): String = style(name).toString()

    fun style(text: CharSequence): CharSequence {
        val out = StringBuilder()
        for (c in text) {
            // With upper 0x1D400, 'C' gives 0x1D400 + 2 = 0x1D402; a null range start makes the
            // addition null, so the character stays plain.
            val codePoint = exceptions[c] ?: when (c) {
                in 'A'..'Z' -> upper?.plus(c - 'A')
                in 'a'..'z' -> lower?.plus(c - 'a')
                in '0'..'9' -> digit?.plus(c - '0')
                else -> null
            }
            // Character.toChars yields two chars for code points above 0xFFFF, so styled output
            // can be longer in chars than the input.
            if (codePoint == null) out.append(c) else out.append(Character.toChars(codePoint))
        }
        return out.toString()
    }

    /** None of the styles depends on the text before the cursor. */
    fun styleWithContext(text: CharSequence, textBeforeCursor: CharSequence?): CharSequence =
        style(text)

    fun applyStyle(text: CharSequence, textBeforeCursor: CharSequence?): CharSequence =
        if (isContextual) styleWithContext(text, textBeforeCursor) else style(text)
}
