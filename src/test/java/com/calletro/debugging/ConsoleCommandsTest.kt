/*
 * Drives console lines through the console.execute tool of the Toolbox after a full app start. A
 * good storage command changes LocalStorage, while bad input changes nothing and leaves a log
 * line. The execute helper sends a null line as an empty argument map, and errors reads the
 * Robolectric log messages for one tag.
 */
package com.calletro.debugging

import com.calletro.plugin.xray.toolbox.ToolArguments
import com.calletro.plugin.xray.toolbox.Toolbox
import com.calletro.storage.LocalStorage
import com.ixvotro.dicemobile.host.AndroidStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ConsoleCommandsTest {
    @Before
    fun startApp() {
        AndroidStart.createProviders(RuntimeEnvironment.getApplication())
    }

    private fun execute(line: String?) =
        Toolbox.invoke("console.execute", ToolArguments(if (line == null) emptyMap() else mapOf("command" to line)))

    private fun errors(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun aConsoleLineThroughTheToolChangesAStorageValue() {
        val result = execute("storage.local.set greeting hello")
        assertEquals(false, result.isError)
        assertEquals("hello", LocalStorage.get("greeting"))
    }

    @Test
    fun unknownCommandsAndBadStorageArgumentsChangeNothing() {
        // With no command argument the tool itself reports an error.
        assertTrue(execute(null).isError)

        // A set with a key but no value stores nothing and logs the format hint under the storage
        // handler's tag.
        execute("storage.local.set onlykey")
        assertNull(LocalStorage.get("onlykey"))
        assertTrue("Missing arguments for set. Format is key value [namespace]" in errors(StorageCommandHandler.TAG))

        execute("storage.cloud.get key")
        execute("no.such.command x")
        // An unknown storage type and an unknown command both end in the same message, which names
        // the command without its arguments.
        assertTrue("Command handler is not registered for storage.cloud.get" in errors("ConsoleCommands"))
        assertTrue("Command handler is not registered for no.such.command" in errors("ConsoleCommands"))
    }
}
