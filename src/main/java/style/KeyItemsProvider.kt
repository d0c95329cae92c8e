/*
 * Builds the fixed list of KeyItem styles lazily on first access, then hands the same list to
 * every caller. getStyles and getItems return that one instance, and init only forces the build
 * early, ignoring its context.
 */
package style

import android.content.Context

/** The styles the style screen lists and the keyboard's picker applies, built once. */
object KeyItemsProvider {

    private val keyItems: List<KeyItem> by lazy {
        listOf(
            KeyItem("Bold", 0x1D400, 0x1D41A, 0x1D7CE),
            KeyItem("Italic", 0x1D434, 0x1D44E, null, mapOf('h' to 0x210E)),
            KeyItem(
                "Script", 0x1D49C, 0x1D4B6, null,
                mapOf(
                    'B' to 0x212C, 'E' to 0x2130, 'F' to 0x2131, 'H' to 0x210B, 'I' to 0x2110,
                    'L' to 0x2112, 'M' to 0x2133, 'R' to 0x211B, 'e' to 0x212F, 'g' to 0x210A,
                    'o' to 0x2134,
                ),
            ),
            KeyItem(
                "Double Struck", 0x1D538, 0x1D552, 0x1D7D8,
                mapOf(
                    'C' to 0x2102, 'H' to 0x210D, 'N' to 0x2115, 'P' to 0x2119, 'Q' to 0x211A,
                    'R' to 0x211D, 'Z' to 0x2124,
                ),
            ),
            // ① starts at U+2460 for 1; 0 is ⓪ U+24EA.
            KeyItem("Circled", 0x24B6, 0x24D0, 0x245F, mapOf('0' to 0x24EA)),
            KeyItem("Full Width", 0xFF21, 0xFF41, 0xFF10, mapOf(' ' to 0x3000)),
        )
    }

    /**
     * Reading keyItems runs the lazy initializer, so the list is built here rather than on the
     * first getStyles or getItems call.
     */
    fun init(context: Context) {
        keyItems
    }

    fun getStyles(): List<KeyItem> = keyItems

    fun getItems(): List<KeyItem> = keyItems
}
