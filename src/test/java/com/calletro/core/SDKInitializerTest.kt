/*
 * Runs the whole Android start through AndroidStart.createProviders on a Spanish device and checks
 * its results in one pass. Properties and candidate localizations are loaded, and the local,
 * secure and session storages are registered in that order. The session is marked as android, the
 * UI language and locale come from the device, and console commands are wired to the event bus.
 */
package com.calletro.core

import com.calletro.app.CustomApplication
import com.calletro.debugging.ConsoleCommands
import com.calletro.eventbus.EventBus
import com.calletro.session.SessionStorage
import com.calletro.storage.LocalStorage
import com.calletro.storage.api.Storages
import com.calletro.util.AppData
import com.ixvotro.dicemobile.host.AndroidStart
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SDKInitializerTest {
    @Test
    @Config(qualifiers = "es-rES")
    fun appStartLoadsPropertiesOpensStoragesAndChoosesTheUiLanguage() {
        // what an earlier test in this JVM may have left
        CustomApplication.uiLanguage = null
        // Set to values the start must overwrite, so each assertion below shows what
        // createProviders itself did.
        AppData.setLocale(Locale.CHINA)
        SessionStorage.remove("platform")

        AndroidStart.createProviders(RuntimeEnvironment.getApplication())

        assertEquals("en", AppData.getProperty("locale"))
        assertEquals(listOf("en", "es", "pt_BR"), AppData.getAvailableLocalizations())
        assertEquals(listOf("local", "secure", "session"), Storages.getStorages().keys.toList())
        assertEquals("android", SessionStorage.get("platform"))
        assertEquals("es", CustomApplication.uiLanguage)
        assertEquals(Locale("es", "ES"), AppData.getLocale())

        // console commands are set up: a line on the event bus runs
        EventBus.get().post(ConsoleCommands.EventBusCmdMessage, "storage.local.set greeting hola")
        assertEquals("hola", LocalStorage.get("greeting"))
    }
}
