/*
 * Drives the SDK's analytics and remote logging through RTNBlazeSdk calls and a tap on the story
 * share button, then reads back what the content API on port 8091 received. The received log is
 * fetched as text and searched with regexes for the path and body of each post. Batches leave
 * every 3 s, so each run ends with a 4 s wait. The After step restores the do-not-track and
 * analytics switches and clears the displayed pages, which are kept in a static object.
 */
package com.ixsafen.blazesdk.analytics

import ContentApi
import analytics.tracking.AnalyticsEventTracker
import app.logging.BlazeLogger
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType
import com.ixsafen.blazesdk.logger.AnalyticsLogId
import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixvotro.dicemobile.host.ContentApiTest
import java.net.URI
import java.nio.file.Path
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Analytics and remote logs against the content API stand-in serving examples/content (batches
 * every 3 s; logs of WARN and above): a share in the stories player is an analytics event.
 */
class ReportingTest : ContentApiTest() {
    @After
    fun resetSdk() {
        BlazeSDK.setDoNotTrack(false)
        // the story played here is read for the rest of the JVM's tests otherwise
        StoriesRepositoryImpl.displayedPageIds.clear()
        BlazeSDK.setDisableAnalytics(false)
    }

    /**
     * Returns what the content API recorded, with each post's path and body; the tests only match
     * it as text.
     */
    private fun received() = URI("http://127.0.0.1:8091/received").toURL().readText()

    /**
     * Initializes with the user fan-7 and caching off, applies the given settings lines, plays
     * story s1, taps share, then waits 4 s so one 3 s batch has been sent.
     */
    private fun share(vararg settings: String) = run(
        """call RTNBlazeSdk init [{"apiKey": "demo-key", "externalUserId": "fan-7", "cachingSize": 0}]""", *settings,
        """call RTNBlazeSdk playStory [{"storyId": "s1"}]""", "wait 1", "tap blazeStoryShare", "wait 4",
    )

    @Test
    fun aShareReachesJavaScriptAndTheContentApiInABatch() {
        val out = share()
        // single requires exactly one share_click event to reach JavaScript.
        val event = out.single { it.startsWith("event Blaze.onEventTriggered: ") && "share_click" in it }
        assertTrue(event, "fan-7" in event && "s1" in event)
        val batch = received()
        // The share_click action and the user fan-7 must sit in the same body array, because the
        // regex allows no closing bracket between them.
        assertTrue(batch, Regex(""""path":"/analytics/track","body":\[\{[^\]]*"event_action":"share_click"[^\]]*"external_user_id":"fan-7"""").containsMatchIn(batch))
        // each event carries the user id generated once and kept in the SDK's DataStore
        assertTrue(batch, Regex(""""generated_user_id":"[0-9a-f-]{36}"""").containsMatchIn(batch))
    }

    @Test
    fun doNotTrackSendsWithoutTheUserAndDisabledSendsNothing() {
        val out = share("""call RTNBlazeSdk setDoNotTrack [true]""")
        val event = out.single { it.startsWith("event Blaze.onEventTriggered: ") && "share_click" in it }
        // With do-not-track on, the event still reaches JavaScript, but it is marked do_not_track
        // and carries no user id.
        assertTrue(event, "do_not_track" in event && "fan-7" !in event)
        val batch = received()
        assertTrue(batch, """"path":"/analytics/doNotTrack"""" in batch && "external_user_id" !in batch && "/analytics/track" !in batch)
        // The second run turns do-not-track off and disables analytics: JavaScript still hears the
        // share, while the API must get no new analytics post.
        val disabled = share("""call RTNBlazeSdk setDoNotTrack [false]""", """call RTNBlazeSdk setDisableAnalytics [true]""")
        assertTrue(disabled.toString(), disabled.any { it.startsWith("event Blaze.onEventTriggered: ") && "share_click" in it })
        // The single /analytics/ match is the doNotTrack post of the first share, so the disabled
        // run added none.
        assertEquals(1, Regex("/analytics/").findAll(received()).count())
    }

    @Test
    fun aBatchTheApiDidntTakeIsKeptForTheNext() {
        run("""call RTNBlazeSdk init [{"apiKey": "demo-key", "cachingSize": 0}]""")
        // With the API stopped, the first batch after the 4 s wait cannot be delivered.
        api.stop()
        AnalyticsEventTracker.postEvent(EventActionName.SHARE_CLICK, EventCategoryType.STORY)
        run("wait 4")
        // A new API on the same port takes the next batch; it is kept in the inherited api field.
        api = ContentApi.start(Path.of("examples/content"), 8091)
        run("wait 4")
        // Exactly one share_click: the failed batch was sent again, neither lost nor sent twice.
        assertEquals(received(), 1, Regex("share_click").findAll(received()).count())
    }

    @Test
    fun logsTheConfigurationLetsThroughReachLogs() {
        run("""call RTNBlazeSdk init [{"apiKey": "demo-key", "cachingSize": 0}]""")
        // An INFO log is below the WARN level that the configuration lets through, so filtered
        // must not appear; the ERROR one must reach /logs.
        BlazeLogger.logInfo(AnalyticsLogId.FLUSH_EVENTS) { "filtered" }
        BlazeLogger.logError(AnalyticsLogId.TRACK_BULK_REMOTE_ERROR) { "sent" }
        run("wait 1")
        val logs = received()
        // The message sent is the log id's text followed by the lambda's text, with level ERROR.
        assertTrue(logs, Regex(""""path":"/logs","body":\[\{"message":"Analytics: sending track events failed sent","level":"ERROR"""").containsMatchIn(logs))
        assertTrue(logs, "Android_analytics_TRACK_BULK_REMOTE_ERROR" in logs && "filtered" !in logs)
    }
}
