/*
 * Checks the moment analytics events that the moments player sends, after RTNBlazeSdk playMoments
 * opens it on the basketball moments m3 and m4. Events are read back from the batches the content
 * API on port 8091 received, keeping only moment ones. Because they are posted separately, they
 * are compared as sorted lists. Navigation is driven through the player's view model, its
 * ViewPager and the time bar listener, with the main looper idled between steps. The After step
 * puts back the base playback configuration.
 */
package com.ixsafen.blazesdk.features.moments

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.init.ActivityTracker
import app.moments.ui.MomentsPlayerViewHolder
import app.moments.ui.MomentsTimeBarListener
import com.ixsafen.blazesdk.features.moments.models.configuration.BlazeMomentsPlaybackConfiguration
import com.ixsafen.blazesdk.features.moments.players.ui.MomentsPlayerActivity
import com.ixsafen.blazesdk.features.moments.players.ui.MomentsPlayerFragment
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixvotro.dicemobile.host.ContentApiTest
import java.net.URI
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The moments player's analytics events, from RTNBlazeSdk playMoments against the content API
 * stand-in serving examples/content (batches every 3 s).
 */
class MomentAnalyticsTest : ContentApiTest() {
    /**
     * Caching is off in init.
     */
    private val init = """call RTNBlazeSdk init [{"apiKey": "demo-key", "cachingSize": 0}]"""

    /** The basketball moments, m3 and m4. */
    private val playBasketball = """call RTNBlazeSdk playMoments [{"dataSource": {"labels": {"value": "basketball"}}, "shouldOrderContentByReadStatus": false}]"""

    @After
    fun resetPlaybackConfiguration() {
        BlazeSDK.setDefaultMomentsPlaybackConfiguration(BlazeMomentsPlaybackConfiguration.base())
    }

    /**
     * The player is the fragment of the activity being tracked as current, so it is only valid
     * after playMoments has opened it.
     */
    private fun player(): MomentsPlayerFragment = (ActivityTracker.getCurrentActivity() as MomentsPlayerActivity).playerView!!

    /**
     * Lets one second of main looper work run, such as the pager's scroll and the posts that
     * follow a move.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The moment events the stand-in received in its analytics batches (each is posted on its own, so in no set order). */
    private fun sentMomentEvents(): List<JSONObject> {
        // Keeps the /analytics/track posts, flattens their body arrays into single events, and
        // keeps those whose category is moment.
        val received = JSONArray(URI("http://127.0.0.1:8091/received").toURL().readText())
        return (0 until received.length()).map { received.getJSONObject(it) }.filter { it.optString("path") == "/analytics/track" }
            .flatMap { batch -> batch.getJSONArray("body").let { body -> (0 until body.length()).map { body.getJSONObject(it) } } }
            .filter { it.getString("event_category") == "moment" }
    }

    /**
     * Turns each event into "action item_id" and sorts the list, so batches sent in any order
     * still compare equal.
     */
    private fun List<JSONObject>.actions() = map { "${it.getString("event_action")} ${it.getJSONObject("moment").optString("item_id")}" }.sorted()

    /**
     * Returns the moment objects of the events with the given action, in the order they were
     * received.
     */
    private fun List<JSONObject>.of(action: String) = filter { it.getString("event_action") == action }.map { it.getJSONObject("moment") }

    @Test
    fun aPlayedMomentReachesTheContentApiAndJavaScriptBetweenThePlaylistsStartAndExit() {
        val out = run(init, playBasketball, "wait 1", "tap blazeMomentsExitButton", "wait 4")
        // The event data is an escaped JSON string inside the line, so the keys are matched with
        // backslash-escaped quotes.
        val heard = out.filter { it.startsWith("event Blaze.onEventTriggered: ") && "event_category\\\":\\\"moment" in it }
        assertEquals(out.toString(), 3, heard.size)
        assertEquals(heard.toString(), 1, heard.count { "event_action\\\":\\\"moment_start" in it && "item_id\\\":\\\"m3" in it })
        val sent = sentMomentEvents()
        // The playlist start, the start of m3 and the exit made with the close button, all sent
        // for m3.
        assertEquals(listOf("moment_start m3", "moments_playlist_exit m3", "moments_playlist_start m3"), sent.actions())
        assertEquals("CLOSE_BUTTON", sent.of("moments_playlist_exit").single().getString("moment_exit_trigger"))
        // the playlist's start and the moment's, posted together, carry the one id made for the install
        assertEquals(1, sent.map { it.getJSONObject("user").getString("generated_user_id") }.distinct().size)
    }

    /**
     * The loop's advance ends no moment and starts the next as auto-skipped; a later move (the
     * pager's, then a swipe) ends the moment it leaves in its direction.
     */
    @Test
    fun aMoveEndsTheMomentItLeavesWithItsDirectionAndTheLoopsAdvanceEndsNone() {
        // With one play per moment, the first end moves on to m4.
        run(init, """call RTNBlazeSdk setDefaultMomentsPlaybackConfiguration [{"loopBehavior": {"type": "loopAndAdvance", "numberOfPlays": 1}}]""", playBasketball, "wait 1")
        // The end of m3 moves to m4 as AUTO_SKIP without sending a moment_exit for m3.
        player().viewModel.onMomentEnded()
        idle()
        val pager = player().binding.blazeMomentsViewPager
        // A fake drag of by × height in 10 equal steps; -0.8f moves the pager 80% of a page,
        // enough to settle on the next page.
        fun swipe(by: Float) {
            pager.beginFakeDrag()
            repeat(10) { pager.fakeDragBy(by * pager.height / 10) }
            pager.endFakeDrag()
            idle()
        }
        // Jumping back to index 0 leaves m4 BACKWARD and starts m3 again.
        pager.setCurrentItem(0, false)
        idle()
        // This swipe leaves m3 FORWARD and starts m4 with a SWIPE trigger.
        swipe(-0.8f)
        run("wait 4")
        val sent = sentMomentEvents()
        // Sorted result: two exits (m4, then m3 on the swipe), two starts for each moment (the
        // first one plus the return for m3, the advance plus the swipe for m4), and one playlist
        // start.
        assertEquals(listOf("moment_exit m3", "moment_exit m4", "moment_start m3", "moment_start m3", "moment_start m4", "moment_start m4", "moments_playlist_start m3"), sent.actions())
        assertEquals(mapOf("m4" to "BACKWARD", "m3" to "FORWARD"), sent.of("moment_exit").associate { it.getString("item_id") to it.getString("navigation_direction") })
        assertEquals(listOf("AUTO_SKIP", "SWIPE"), sent.of("moment_start").filter { it.getString("item_id") == "m4" }.map { it.getString("moment_start_trigger") }.sorted())
    }

    @Test
    fun aScrubIsASeekFromWhereThePlayerWasToWhereTheScrubStopped() {
        run(init, playBasketball, "wait 1")
        val viewModel = player().viewModel
        // Pausing holds the position still, so from remains where the player is when the scrub
        // begins.
        viewModel.setPaused(true)
        val from = viewModel.currentMediaPlayer!!.currentPosition
        val pages = player().binding.blazeMomentsViewPager.getChildAt(0) as RecyclerView
        val holder = pages.findViewHolderForAdapterPosition(0) as MomentsPlayerViewHolder
        val scrubs = MomentsTimeBarListener(holder)
        // Only the stop position counts as the seek's target: it starts at +1000 ms, moves through
        // +2000 ms and stops at +3000 ms.
        scrubs.onScrubStart(holder.binding.seekBar.timeBar, from + 1000)
        scrubs.onScrubMove(holder.binding.seekBar.timeBar, from + 2000)
        scrubs.onScrubStop(holder.binding.seekBar.timeBar, from + 3000, false)
        run("wait 4")
        val seek = sentMomentEvents().of("seek").single()
        assertEquals(listOf("SEEK_BAR", "FORWARD"), listOf(seek.getString("seek_type"), seek.getString("seek_direction")))
        // The positions are in ms and the event is in seconds, so a from of 4200 ms is expected as
        // 4.2, and the target as (4200 + 3000) / 1000 = 7.2.
        assertEquals(from / 1000.0, seek.getDouble("seek_from"), 0.001)
        assertEquals((from + 3000) / 1000.0, seek.getDouble("seek_to"), 0.001)
    }
}
