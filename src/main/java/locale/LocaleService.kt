/*
 * Creates one SystemLocaleProvider when first used and returns that same instance on every call.
 */
package locale

/**
 * Hands AppLocale the provider of the system's locales.
 */
object LocaleService {
    private val provider: LocaleProvider = SystemLocaleProvider()

    fun provider(): LocaleProvider = provider
}
