/*
 * Resolves language strings to Locale objects and applies them across the app. initialize restores
 * a JSON-serialized locale from AppData. If that value is absent or fails to parse, it falls back
 * to CustomApplication.initLocale, then compares the result with the language saved in
 * LocalStorage. setAppLanguage resolves a language and checks it against AppData's available
 * localizations. It then writes the result to AppData, the resources configuration, LocalStorage,
 * CustomApplication and SessionStorage, in that order.
 */
package com.calletro.util

import android.content.res.Resources

import com.calletro.app.CustomApplication
import com.calletro.session.SessionStorage
import com.calletro.storage.LocalStorage
import com.calletro.util.serialization.SerializationUtils

import java.util.Locale

object LocaleUtil {

    private const val TAG = "LocaleUtil"

    /**
     * Underscores are swapped for hyphens so the string parses as a language tag, e.g. "pt_BR"
     * becomes tag "pt-BR" and yields Locale pt_BR.
     */
    @JvmStatic
    fun asLocale(locale: String): Locale =
        Locale.forLanguageTag(locale.replace("_", "-"))

    /**
     * For a bare language code this prefers a device locale with that language, so the country is
     * kept; e.g. "en" picks device locale en_GB if present. Otherwise it returns a language-only
     * locale.
     */
    private fun findPreferredLocale(language: String): Locale {
        return getDeviceLocales().firstOrNull { it.language.equals(language, true) } ?: asLocale(language)
    }

    private fun getDeviceLocales(): List<Locale> {
        val localeList = Resources.getSystem().configuration.locales
        return if (!localeList.isEmpty) {
            (0 until localeList.size()).map { localeList[it] }
        } else {
            // Fall back to the single configuration locale
            listOf(Resources.getSystem().configuration.locale)
        }
    }

    @JvmStatic
    fun initialize() {
        val persistedLocale = AppData.getPersistedLocale()
        if (persistedLocale.isNullOrEmpty()) {
            CustomApplication.initLocale()
        } else {
            try {
                val locale = SerializationUtils.fromJson(persistedLocale, Locale::class.java)
                CustomApplication.setApplicationLocale(locale)
                AppData.setLocale(locale)
            } catch (e: Exception) {
                APLogger.error(
                    TAG,
                    "Failed to deserialize locale: $persistedLocale, performing re-initialization",
                    e
                )
                CustomApplication.initLocale()
            }
        }

        validatePersistedLocale()
    }

    /**
     * Only two-character strings count as bare language codes; longer ones such as "en_US" are
     * parsed directly.
     */
    private fun resolveLocale(locale: String): Locale {
        return if (2 == locale.length) {
            findPreferredLocale(locale)
        } else {
            asLocale(locale)
        }
    }

    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun setAppLanguage(language: String) {
        APLogger.info(TAG, "Setting app language to $language")
        val locale = resolveLocale(language)

        // A string that yields no language, country or variant gives a locale whose string form is
        // empty.
        if (locale.toString().isEmpty()) {
            APLogger.error(TAG, "Could not resolve locale $language")
            throw IllegalArgumentException("Language $language is not supported")
        }
        APLogger.debug(TAG, "Language string $language resolved to locale $locale")

        val availableLocalizations = AppData.getAvailableLocalizations()

        // The raw input is checked, not the resolved locale, so "en_US" must match a list entry
        // exactly.
        if (!availableLocalizations.contains(language)) {
            throw IllegalArgumentException(
                "UI language $language is not in supported list $availableLocalizations"
            )
        }

        AppData.setLocale(locale, true)

        // This changes the locale in the app resources' configuration in place.
        val configuration = AppContext.get().resources.configuration
        configuration.locale = locale
        AppContext.get().resources.updateConfiguration(configuration, null)

        LocalStorage.set("languageLocale", language)

        CustomApplication.setUILanguage(language)

        SessionStorage.set("languageLocale", language)
        SessionStorage.set("languageCode", locale.language)
        SessionStorage.set("countryCode", locale.country)
        SessionStorage.set("uiLanguage", language)
    }

    private fun validatePersistedLocale() {
        val languageLocale = LocalStorage.get("languageLocale")
        if (languageLocale.isNullOrEmpty()) {
            return
        }

        val locale = AppData.getLocale()
        val localeTag = locale.toString().replace("_", "-")
        // A mismatch only logs a warning. Stored "en" with locale en_US matches by language, while
        // stored "de" would warn; the stored value is still applied below.
        if (languageLocale != locale.language && languageLocale != localeTag) {
            APLogger.warn(
                TAG, "App locale $localeTag and UI language $languageLocale do not match"
            )
        }
        CustomApplication.setUILanguage(languageLocale)
    }
}
