/*
 * Sends push payloads through the React test host's scripted commands and checks the notification
 * line it prints: title and body, style, channel and click target, plus its extras as JSON.
 * Without a link the click target is the launcher activity, the same one the
 * app.launchMainActivity tool starts. With an image the notification switches to a big-picture
 * style.
 */
package com.calletro.firebasepushpluginandroid

import com.ixvotro.dicemobile.host.ConfigFolder
import com.ixvotro.dicemobile.host.ReactHostTest
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FirebasePushServiceTest : ReactHostTest() {
    @Test
    fun aPushMessageShowsAsANotificationWithItsTitleStyleAndExtras() {
        val out = run("""push {"title": "Match point", "body": "The final set starts now", "channel": "matches", "click_action": "dicemobile://present?match=42"}""")
        // The printed line is a summary followed by the extras object, so the summary is compared
        // up to " {" and the extras are searched as text.
        val shown = out.single { it.startsWith("notification ") }
        assertEquals(
            "notification Match point: The final set starts now, style BigTextStyle, channel matches, click dicemobile://present?match=42",
            shown.substringBefore(" {"),
        )
        assertTrue(shown, shown.contains("\"notification_title\":\"Match point\"") && shown.contains("\"message_id\":\"0:"))
    }

    @Test
    fun aMessageWithoutALinkOpensTheAppsLauncherAndSoDoesTheLaunchTool() {
        val out = run(
            """push {"title": "Welcome", "body": "Open the app"}""",
            """push {"title": "Again", "body": "Open it again"}""",
            """call XRayToolboxBridge callTool ["app.launchMainActivity", null]""",
        )
        // Both link-less messages must point at the launcher activity, not only the first.
        assertEquals(2, out.count { it.startsWith("notification ") && it.contains("click com.ixvotro.dicemobile.MainActivity") })
        assertTrue(out.toString(), out.any { it.startsWith("intent android.intent.action.MAIN: com.ixvotro.dicemobile.MainActivity") })
    }

    @Test
    fun aMessageWithAnImageShowsItAsABigPicture() {
        val out = ConfigFolder(emptyMap()).use { config ->
            File("examples/config/media/poster.png").copyTo(File(config.folder, "media/poster.png"))
            run("""push {"title": "Line-up", "body": "Today's starting six", "image": "http://127.0.0.1:8089/media/poster.png"}""")
        }
        assertTrue(out.toString(), out.single { it.startsWith("notification ") }.contains("style BigPictureStyle"))
    }
}
