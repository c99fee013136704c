/*
 * Works the storage layer under Robolectric. LocalStorage is backed by a plain and a secure
 * SharedPreferences repository, and writes go into namespaces. Every change to the local store is
 * posted on the StorageEvents/local channel, which the test collects in order. SessionStorage is
 * checked on its own: after init it holds the platform, and setting a key to null removes it.
 */
package com.calletro.storage

import com.calletro.eventbus.EventBus
import com.calletro.session.SessionStorage
import com.calletro.storage.api.events.KeyChanged
import com.calletro.storage.api.events.KeyRemoved
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun namespacesKeepTheirKeysApartAndEveryChangeIsPosted() {
        val events = mutableListOf<Any?>()
        // Each posted event's data is added to the list, so the final comparison checks both which
        // changes were posted and their order.
        EventBus.get().subscribeCallback("StorageEvents/local", { events += it.data }, Any::class.java)
        val local = SharedPreferencesRepository(app)
        val secure = SecureSharedPreferencesRepository(app)
        LocalStorage.init(local, secure)

        // With no namespace the value goes to calletro.v2, as the direct read of that namespace
        // shows next.
        LocalStorage.set("key", "default")
        LocalStorage.set("key", "tools", "debug_tools")
        // Written straight to the secure repository, so it lands in its own store and adds no
        // event on the local channel.
        secure.set("key", "secret", "debug_tools")
        assertEquals("default", local.get("key", "calletro.v2"))
        assertEquals(mapOf("key" to "tools"), local.getNamespace("debug_tools"))
        assertEquals(setOf("calletro.v2", "debug_tools"), local.namespaces)
        assertEquals("secret", secure.get("key", "debug_tools"))

        // Removing the only key of debug_tools drops the namespace as a whole: getNamespace gives
        // null, not an empty map.
        LocalStorage.remove("key", "debug_tools")
        assertNull(local.getNamespace("debug_tools"))
        // Removing a namespace also posts a KeyRemoved for each key it held, here the one key in
        // calletro.v2, leaving no namespaces.
        local.removeNamespace("calletro.v2")
        assertNull(LocalStorage.get("key"))
        assertEquals(emptySet<String>(), local.namespaces)
        assertEquals(
            listOf(
                KeyChanged("calletro.v2", "key"), KeyChanged("debug_tools", "key"),
                KeyRemoved("debug_tools", "key"), KeyRemoved("calletro.v2", "key"),
            ),
            events,
        )
    }

    @Test
    fun sessionStorageStartsWithThePlatformAndANullValueRemovesAKey() {
        SessionStorage.init(app)
        assertEquals("android", SessionStorage.get("platform"))
        SessionStorage.set("advertisingIdentifier", "id", "ads")
        // A null value removes the key from the ads namespace instead of storing null.
        SessionStorage.set("advertisingIdentifier", null, "ads")
        assertNull(SessionStorage.get("advertisingIdentifier", "ads"))
    }
}
