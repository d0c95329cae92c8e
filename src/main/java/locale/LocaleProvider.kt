/*
 * A source of PlatformLocales: a list of available ones, or one parsed from a tag.
 */
package locale

interface LocaleProvider {
    fun getLocales(): List<PlatformLocale>
    fun fromLanguageTag(languageTag: String): PlatformLocale
}
