/*
 * Checks how the app picks its UI language: selectLocalization matches a device locale against a
 * candidate list, initLocale applies the result or else the "locale" property, and a language
 * chosen through LocaleUtil survives a restart. setUp runs before each test and prepares, in
 * order, the statics these paths read: context, properties, candidate list, local storage and
 * session storage. Robolectric qualifiers set the device locale for each test.
 */
package com.calletro.app

import com.calletro.session.SessionStorage
import com.calletro.storage.LocalStorage
import com.calletro.storage.SecureSharedPreferencesRepository
import com.calletro.storage.SharedPreferencesRepository
import com.calletro.util.AppContext
import com.calletro.util.AppData
import com.calletro.util.LocaleUtil
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class CustomApplicationTest {
    /**
     * The order matters: a country with no exact entry takes the first candidate with its
     * language, so pt_BR is chosen over pt_PT for any other Portuguese country.
     */
    private val localizations = listOf("en", "en_GB", "es", "pt_BR", "pt_PT")

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.set(app)
        AppData.loadProperties(app)
        AppData.setAvailableLocalizations(localizations)
        LocalStorage.init(SharedPreferencesRepository(app), SecureSharedPreferencesRepository(app))
        SessionStorage.init(app)
    }

    /**
     * uiLanguage is read only after a true result, so a failed match gives null here whatever
     * uiLanguage held before.
     */
    private fun selected(locale: Locale): String? =
        if (CustomApplication.selectLocalization(locale, localizations)) CustomApplication.uiLanguage else null

    @Test
    fun selectLocalizationPrefersCountryThenLanguageThenTheFirstCandidate() {
        assertEquals("en_GB", selected(Locale("en", "GB")))
        assertEquals("en", selected(Locale("en", "AU")))
        assertEquals("pt_BR", selected(Locale("pt", "AO")))
        // Cleared first so the null check below shows that a failed match sets no language, rather
        // than passing on the value left by the pt case.
        CustomApplication.uiLanguage = null
        assertFalse(CustomApplication.selectLocalization(Locale("fr", "FR"), localizations))
        assertEquals(null, CustomApplication.uiLanguage)
    }

    @Test
    @Config(qualifiers = "pt-rPT")
    fun initLocaleTakesTheDeviceLocaleWhenALocalizationMatches() {
        CustomApplication.initLocale()
        assertEquals("pt_PT", CustomApplication.getUILanguage())
        assertEquals(Locale("pt", "PT"), AppData.getLocale())
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    fun initLocaleFallsBackToTheLocalePropertyWhenNoneMatches() {
        CustomApplication.initLocale()
        // fr-FR matches no candidate, so the "locale" property, which the start test reads as
        // "en", decides, and the app configuration carries the same locale.
        assertEquals("en", CustomApplication.getUILanguage())
        assertEquals(Locale("en"), AppData.getLocale())
        assertEquals(Locale("en"), CustomApplication.getAppConfiguration().locale)
    }

    @Test
    @Config(qualifiers = "en-rUS")
    fun aLanguageTheUserChoseIsPersistedAndWinsAtTheNextStart() {
        // The stored choice "es" has to win over a US device, the US locale and the null
        // uiLanguage set next, which together imitate what a fresh start would see.
        LocaleUtil.setAppLanguage("es")
        AppData.setLocale(Locale.US)
        CustomApplication.uiLanguage = null

        LocaleUtil.initialize()
        assertEquals("es", AppData.getLocale().language)
        assertEquals("es", CustomApplication.getUILanguage())
    }
}
