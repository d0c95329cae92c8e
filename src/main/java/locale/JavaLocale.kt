/*
 * Adapts java.util.Locale to PlatformLocale and reports its BCP 47 language tag.
 */
package locale

import java.util.Locale

class JavaLocale(private val javaLocale: Locale) : PlatformLocale {
    override fun getLanguageTag(): String = javaLocale.toLanguageTag()
    fun getLocale(): Locale = javaLocale
}
