/*
 * Plays stories through the host command script and checks the player's state, the events sent to
 * JavaScript and the promises' outcomes. Each test builds its commands from init, which sets
 * whether the app takes CTA taps, and either football or a playStory call, then reads the output
 * lines. player finds the player fragment in the current activity's views, so it only works while
 * a stories player is on screen. storyStarts pulls story ids from OnStoryStart lines in the order
 * they were printed.
 */
package com.ixsafen.blazesdk.features.stories

import android.view.View
import app.init.ActivityTracker
import com.ixsafen.blazesdk.features.stories.players.ui.StoriesPlayerActivity
import com.ixsafen.blazesdk.features.stories.players.ui.StoriesPlayerFragment
import com.ixsafen.blazesdk.features.stories.players.ui.progressbar.StoriesPlayerProgressBar
import com.ixvotro.dicemobile.host.ContentApiTest
import com.ixvotro.dicemobile.host.allDescendants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The stories player from RTNBlazeSdk in the app's package list, against the content API stand-in
 * serving examples/content (story s1: an image page with a CTA and a video page; s2: one image
 * page; both labelled "football").
 */
class StoriesPlayerTest : ContentApiTest() {
    /**
     * appOverridesCTAHandling decides whether a CTA tap goes to JavaScript as onTriggerCTA or
     * opens as a VIEW intent, as the CTA test checks.
     */
    private fun init(overridesCta: Boolean) =
        """call RTNBlazeSdk init [{"apiKey": "demo-key", "cachingSize": 0, "appOverridesCTAHandling": $overridesCta}]"""

    /**
     * With read-status ordering off, the label's stories keep their served order, so s1 starts
     * first and s2 follows.
     */
    private val football = """call RTNBlazeSdk playStories [{"dataSource": {"labels": {"value": "football"}}, "shouldOrderContentByReadStatus": false}]"""

    /**
     * single fails if the view tree holds no player fragment or more than one.
     */
    private fun player(): StoriesPlayerFragment =
        ActivityTracker.getCurrentActivity()!!.window.decorView.allDescendants().filterIsInstance<StoriesPlayerFragment>().single()

    /**
     * The event payload carries its JSON as an escaped string, hence the backslash-quote pattern;
     * the !! throws on an OnStoryStart line without a storyId.
     */
    private fun storyStarts(out: List<String>) =
        out.filter { "OnStoryStart" in it }.map { Regex("""storyId\\":\\"(\w+)""").find(it)!!.groupValues[1] }

    @Test
    fun playStoryOpensThePlayerOnItsStoryAndPage() {
        // pageId s1p2 opens the story on its second page rather than its first.
        val out = run(init(false), """call RTNBlazeSdk playStory [{"storyId": "s1", "pageId": "s1p2"}]""", "wait 1")
        assertTrue(out.toString(), "promise RTNBlazeSdk.playStory resolved: null" in out)
        assertTrue(out.toString(), "screen com.ixsafen.blazesdk.features.stories.players.ui.StoriesPlayerActivity: target/screens/StoriesPlayerActivity.png" in out)
        assertTrue(out.toString(), """event Blaze.onPlayerDidAppear: {"sourceId":"Ids(ids=[s1], orderType=null, advancedOrderType=null)","playerType":"Stories"}""" in out)
        assertEquals(listOf("s1"), storyStarts(out))
        assertEquals("s1p2", player().viewModel.currentPlayable()?.id)
    }

    @Test
    fun pagesEndAfterTheirDurationAndTapsMoveThroughPagesAndStories() {
        // Seven seconds outlast the first page, so playback has moved on to s1p2.
        val out = run(init(false), football, "wait 7")
        assertEquals("s1p2", player().viewModel.currentPlayable()?.id)
        // Each story has its own progress bar; the shown one whose current index is 1 is s1's, and
        // its first segment must be full.
        val bar = player().allDescendants().filterIsInstance<StoriesPlayerProgressBar>().first { it.isShown && it.currentIndex == 1 }
        assertEquals(bar.segments[0].binding.progressIndicator.max, bar.segments[0].getProgress())
        // A fresh run: the first tap at 90% goes from s1p1 to s1p2, the second to s2, and the tap
        // at 10% goes back to s1.
        val taps = run(init(false), football, "wait 1", "tap blazeStoryPrevNextArea 90", "wait 0.5", "tap blazeStoryPrevNextArea 90", "wait 0.5", "tap blazeStoryPrevNextArea 10", "wait 0.5")
        // Moving between pages of one story starts no new story, so the first run logs s1 only
        // once.
        assertEquals(listOf("s1"), storyStarts(out))
        assertEquals(listOf("s1", "s2", "s1"), storyStarts(taps))
    }

    @Test
    fun aLongPressHoldsThePageUntilTheFingerLifts() {
        // The third tap argument makes this a held press, which the host prints as a held line.
        val out = run(init(false), football, "wait 1", "tap blazeStoryPrevNextArea 50 1", "wait 0.5")
        val held = out.indexOf("held blazeStoryPrevNextArea")
        // Gives the output indices of the onEventTriggered lines that name the event.
        val events = { name: String -> out.withIndex().filter { (_, line) -> line.startsWith("event Blaze.onEventTriggered") && name in line }.map { it.index } }
        // Pause must fire exactly once before the press is held and play exactly once after it.
        assertTrue(out.toString(), held > 0 && events("playback_pause").single() < held && events("playback_play").single() > held)
        // Playback is enabled again once the press ends.
        assertTrue(player().viewModel.isPlaybackEnabled.value == true)
    }

    @Test
    fun aCtaGoesToJavaScriptWhenTheAppHandlesItElseOpensItsLink() {
        // Both settings run in one test; each run starts with its own init.
        for (overridesCta in listOf(true, false)) {
            val out = run(init(overridesCta), """call RTNBlazeSdk playStory [{"storyId": "s1"}]""", "wait 1", "tap blazeStoryCta")
            // Opening the CTA link shows up as a VIEW intent line in the output.
            val opened = out.any { it.startsWith("intent android.intent.action.VIEW: https://tickets.example/match-day") }
            if (overridesCta) {
                val cta = out.single { it.startsWith("event Blaze.onTriggerCTA: ") }
                // With the override the CTA reaches JavaScript as a Web action and no intent
                // opens.
                assertTrue(cta, "\"actionType\":\"Web\"" in cta && "match-day" in cta && !opened)
            } else {
                assertTrue(out.toString(), opened)
            }
        }
    }

    @Test
    fun aStoryWhosePagesWereAllShownTurnsRead() {
        // s2 has a single image page, so showing that page reads the whole story and the entire
        // content.
        val out = run(init(false), """call RTNBlazeSdk playStory [{"storyId": "s2"}]""", "wait 1")
        val change = out.single { it.startsWith("event Blaze.onReadStatusChanged: ") }
        assertTrue(change, "\"isEntireContentRead\":true" in change && "\"s2\":true" in change)
    }

    @Test
    fun dismissPlayerClosesIt() {
        // The dismiss event carries the same sourceId form as the appear event for the ids played.
        val out = run(init(false), """call RTNBlazeSdk playStory [{"storyId": "s2"}]""", "wait 1", "call RTNBlazeSdk dismissPlayer")
        assertTrue(out.toString(), """event Blaze.onPlayerDidDismiss: {"sourceId":"Ids(ids=[s2], orderType=null, advancedOrderType=null)","playerType":"Stories"}""" in out)
        assertFalse(ActivityTracker.getCurrentActivity() is StoriesPlayerActivity)
    }

    @Test
    fun aShareLinkOrAPushWithItOpensItsStoryAndOtherLinksAreLeftToTheApp() {
        // The link here isn't one the SDK takes, so checking it resolves false and handling it
        // rejects; of the two pushes only the one whose click_action points at a story resolves
        // true, and handling its payload opens s2.
        val out = run(
            init(false),
            """call RTNBlazeSdk canHandleUniversalLink ["https://example.org/s2"]""",
            """call RTNBlazeSdk canHandlePushNotification [{"title": "Replay", "click_action": "dicemobile://present?video=7"}]""",
            """call RTNBlazeSdk handleUniversalLink ["https://example.org/s2"]""",
            """call RTNBlazeSdk canHandlePushNotification [{"title": "Arrivals", "click_action": "https://stories.example/s2"}]""",
            """call RTNBlazeSdk handleNotificationPayload [{"title": "Arrivals", "click_action": "https://stories.example/s2"}]""",
            "wait 1",
        )
        assertTrue(out.toString(), "promise RTNBlazeSdk.canHandleUniversalLink resolved: false" in out)
        assertTrue(out.toString(), "promise RTNBlazeSdk.canHandlePushNotification resolved: false" in out)
        assertTrue(out.toString(), out.any { it.startsWith("promise RTNBlazeSdk.handleUniversalLink rejected: ") })
        assertTrue(out.toString(), "promise RTNBlazeSdk.canHandlePushNotification resolved: true" in out)
        assertTrue(out.toString(), "promise RTNBlazeSdk.handleNotificationPayload resolved: null" in out)
        assertEquals(listOf("s2"), storyStarts(out))
        // The push opens s2 on its only page.
        assertEquals("s2p1", player().viewModel.currentPlayable()?.id)
    }

    @Test
    fun aStoryTheApiDoesntHaveRejectsWithTheSdksError() {
        // s9 isn't served, so the SDK's own failure comes back as BLAZE_CONVERTIBLE_ERROR; a call
        // with only a pageId rejects earlier for lacking a story id.
        val out = run(init(false), """call RTNBlazeSdk playStory [{"storyId": "s9"}]""", """call RTNBlazeSdk playStory [{"pageId": "s1p1"}]""")
        val rejected = out.first { it.startsWith("promise RTNBlazeSdk.playStory rejected: ") }
        assertEquals("promise RTNBlazeSdk.playStory rejected: BLAZE_CONVERTIBLE_ERROR Failed to play the story content", rejected)
        assertTrue(out.toString(), "promise RTNBlazeSdk.playStory rejected: BLAZE_REACT_NATIVE_ERROR no story id" in out)
        // Neither rejected call opened any SDK screen.
        assertTrue(out.toString(), out.none { it.startsWith("screen com.ixsafen.blazesdk") })
    }
}
