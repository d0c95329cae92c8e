/*
 * Supplies PlatformLocales from the JVM: a one-item list holding the default locale, and tags
 * parsed with Locale.forLanguageTag.
 */
package locale

import java.util.Locale

class SystemLocaleProvider : LocaleProvider {

    override fun getLocales(): List<PlatformLocale> = listOf(JavaLocale(Locale.getDefault()))

    override fun fromLanguageTag(languageTag: String): PlatformLocale {
        return JavaLocale(Locale.forLanguageTag(languageTag))
    }

}
