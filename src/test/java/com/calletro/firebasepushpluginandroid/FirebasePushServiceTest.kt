package com.calletro.firebasepushpluginandroid

import com.ixvotro.dicemobile.host.ReactHostTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FirebasePushServiceTest : ReactHostTest() {
    @Test
    fun aPushMessageShowsAsANotificationWithItsTitleStyleAndExtras() {
        val out = run("""push {"title": "Match point", "body": "The final set starts now", "channel": "matches", "click_action": "dicemobile://present?match=42"}""")
        val shown = out.single { it.startsWith("notification ") }
        assertEquals(
            "notification Match point: The final set starts now, style BigTextStyle, channel matches, click dicemobile://present?match=42",
            shown.substringBefore(" {"),
        )
        assertTrue(shown, shown.contains("\"notification_title\":\"Match point\"") && shown.contains("\"message_id\":\"0:"))
    }
}
