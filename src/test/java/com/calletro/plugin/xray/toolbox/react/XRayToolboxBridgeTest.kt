/*
 * Calls tools through the XRayToolboxBridge module in the React test host. A native tool answers
 * directly. A tool in a toolbox registered from JavaScript answers through an XRayToolboxRPCCall
 * event that the script replies to with respond. When no respond comes, callTool still resolves,
 * with isError true and a timeout message after 15 seconds.
 */
package com.calletro.plugin.xray.toolbox.react

import com.ixvotro.dicemobile.host.ReactHostTest
import org.junit.Assert.assertTrue
import org.junit.Test


class XRayToolboxBridgeTest : ReactHostTest() {
    private val jsToolbox =
        """call XRayToolboxBridge registerToolbox ["{\"name\":\"js\",\"tools\":[{\"name\":\"echo\",\"parameters\":[]}]}"]"""

    @Test
    fun toolsOfTheAppsProvidersAndOfAJavaScriptToolboxAnswerThroughTheModule() {
        val output = run(
            """call XRayToolboxBridge callTool ["storage.listTypes", null]""",
            """on XRayToolboxRPCCall call XRayToolboxBridge respond ["${'$'}{callId}", "\"pong\"", false]""",
            jsToolbox,
            """call XRayToolboxBridge callTool ["js.echo", "{}"]""",
        )
        assertTrue(output.toString(), """promise XRayToolboxBridge.callTool resolved: {"result":{"types":["local","secure","session"]},"isError":false}""" in output)
        assertTrue(output.toString(), """promise XRayToolboxBridge.callTool resolved: {"result":"pong","isError":false}""" in output)
    }

    @Test
    fun aJavaScriptToolThatNeverAnswersTimesOutAfter15Seconds() {
        val started = System.nanoTime()
        val output = run(jsToolbox, """call XRayToolboxBridge callTool ["js.echo", "{}"]""")
        assertTrue(output.toString(), """promise XRayToolboxBridge.callTool resolved: {"result":"Remote tool \u0027js.echo\u0027 timed out after 15000ms","isError":true}""" in output)
        // The elapsed wall time proves the wait was real, at least 15 seconds.
        assertTrue(System.nanoTime() - started >= 15_000_000_000)
    }
}
