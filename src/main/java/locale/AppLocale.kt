/*
 * Wraps a PlatformLocale and compares, hashes and prints it by its language tag, so instances
 * built on different platform objects with the same tag are equal. Instances come from a tag
 * string or from the first locale of LocaleService's provider.
 */
package locale

class AppLocale(private val platformLocale: PlatformLocale) {
    constructor(languageTag: String) : this(LocaleService.provider().fromLanguageTag(languageTag))

    private val language: String get() = platformLocale.getLanguageTag()

    override fun equals(other: Any?): Boolean {
        return when {
            other == null -> false
            other !is AppLocale -> false
            this === other -> true
            else -> language == other.language
        }
    }

    override fun hashCode(): Int = language.hashCode()

    override fun toString(): String = language

    fun getPlatformLocale(): PlatformLocale = platformLocale

    fun getLanguageTag(): String = language

    companion object Factory {

        fun create(): AppLocale {
            // Throws IndexOutOfBoundsException if the provider returns an empty list.
            return AppLocale(LocaleService.provider().getLocales()[0])
        }

    }

}
