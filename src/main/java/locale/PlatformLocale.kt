/*
 * Implementations expose only a tag such as "en-US", nothing else of the locale.
 */
package locale

/**
 * A locale of the platform, known to the app by its BCP 47 language tag.
 */
interface PlatformLocale {
    fun getLanguageTag(): String
}
