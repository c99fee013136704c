/*
 * Calls presentEventCreatingDialog through the React test host and checks the calendar insert
 * intent it starts: the promise resolves true, and each event field lands in a named intent extra.
 */
package com.calletro.plugin.calendarmanager.reactnative

import com.ixvotro.dicemobile.host.ReactHostTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CalendarManagerBridgeTest : ReactHostTest() {
    @Test
    fun theCalendarsInsertScreenGetsTheEventsFieldsWithItsLinkInTheDescription() {
        val output = run(
            """call CalendarManager presentEventCreatingDialog [{"title":"Final","startDate":1000,"endDate":2000,"location":"Rio","url":"https://example.com/42","allDay":true}]""",
        )
        assertTrue(output.toString(), "promise CalendarManager.presentEventCreatingDialog resolved: true" in output)
        val intent = output.single { it.startsWith("intent ") }
        assertTrue(intent, intent.startsWith("intent android.intent.action.INSERT: content://com.android.calendar/events {"))
        // The extras follow the intent's action and data in the printed line, so the text from "
        // {" on is parsed back as JSON.
        val extras = org.json.JSONObject(intent.substringAfter(" {").let { "{$it" })
        assertEquals("Final", extras.getString("title"))
        assertEquals(1000L, extras.getLong("beginTime"))
        assertEquals(2000L, extras.getLong("endTime"))
        assertEquals("Rio", extras.getString("eventLocation"))
        assertEquals(true, extras.getBoolean("allDay"))
        // The url has no extra of its own; it becomes a link inside the description.
        assertEquals("<a href=\"https://example.com/42\">Dice Mobile</a>", extras.getString("description"))
    }
}
