/*
 * Checks a locale string, case-insensitively, against each available locale's full language tag
 * and its bare language code. Blank input is always false. Example: "EN" is compared as "en".
 */
package app.auth.util

import java.util.Locale

internal fun isKnownLocale(locale: String): Boolean {
    if (locale.isBlank()) return false
    val normalized = locale.lowercase()
    val availableLocales = Locale.getAvailableLocales()
    val fullLocales = availableLocales
        .map { it.toLanguageTag().lowercase() }
    val languageCodes = availableLocales
        .map { it.language.lowercase() }
        .filter { it.isNotEmpty() }
    return (fullLocales + languageCodes).toSet().contains(normalized)
}
