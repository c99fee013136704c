/*
 * Opens the moments player through RTNBlazeSdk calls in the React host, against the content API
 * serving examples/content. It then checks the player's state and the lines JavaScript receives.
 * Each test runs init (caching off, CTA handling left to the app, follow chip visible) before
 * playMoments on the basketball label. Later checks go through the current MomentsPlayerActivity's
 * fragment and view model. Where a tap starts work on the main looper, the looper is idled before
 * checking.
 */
package com.ixsafen.blazesdk.features.moments

import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import app.init.ActivityTracker
import com.ixsafen.blazesdk.features.moments.models.args.MomentsPlayerActivityArgs
import com.ixsafen.blazesdk.features.moments.players.ui.MomentsPlayerActivity
import com.ixsafen.blazesdk.features.moments.players.ui.MomentsPlayerFragment
import com.ixvotro.dicemobile.host.ContentApiTest
import com.ixvotro.dicemobile.host.ReactHost
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The moments player from RTNBlazeSdk in the app's package list, against the content API stand-in
 * serving examples/content.
 */
class MomentsPlayerTest : ContentApiTest() {
    /**
     * The followEntity style in init is replaced in the custom button test, which finds it by its
     * exact text.
     */
    private val init = """call RTNBlazeSdk init [{"apiKey": "demo-key", "cachingSize": 0, "appOverridesCTAHandling": true, "defaultMomentsPlayerStyle": {"followEntity": {"isVisible": true}}}]"""

    /** The basketball moments, m3 and m4 (the widgets' tests read the football ones' read status). */
    private val playBasketball = """call RTNBlazeSdk playMoments [{"dataSource": {"labels": {"value": "basketball"}}, "shouldOrderContentByReadStatus": false}]"""

    /**
     * Valid only after playMoments has made the player activity the current one.
     */
    private fun player(): MomentsPlayerFragment = (ActivityTracker.getCurrentActivity() as MomentsPlayerActivity).playerView!!

    /** Lets the pager's scroll run its frames. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun playMomentsOpensThePlayerOnTheFirstMatchingMomentAndJavaScriptHearsItsStart() {
        val out = run(init, playBasketball, "wait 1")
        assertTrue(out.toString(), out.any { it.startsWith("promise RTNBlazeSdk.playMoments resolved") })
        assertTrue(out.toString(), out.any { it.startsWith("screen com.ixsafen.blazesdk.features.moments.players.ui.MomentsPlayerActivity") })
        // the start is told to JavaScript once, and its analytics give the moment's place
        assertEquals(out.toString(), 1, out.count { it.startsWith("event Blaze.onPlayerEventTriggered") && """momentId\":\"m3""" in it })
        val start = out.single { it.startsWith("event Blaze.onEventTriggered") && "moment_start" in it }
        // m3 is first both in the moments and in the playlist, so both indexes are 0.
        assertTrue(start, """moments_index\":0""" in start && """playlist_index\":0""" in start)
        assertEquals("m3", player().viewModel.currentMoment?.id)
    }

    @Test
    fun theIntentThatOpensThePlayerCrossesAParcelWithItsArgs() {
        run(init, playBasketball, "wait 1")
        val intent = ActivityTracker.getCurrentActivity()!!.intent
        // setDataPosition(0) moves back to the start of the parcel so the intent can be read back
        // from what was just written.
        val parcel = Parcel.obtain().apply { intent.writeToParcel(this, 0); setDataPosition(0) }
        // The extras are read with the args class's own class loader, so the parcelable can be
        // rebuilt.
        val copy = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(MomentsPlayerActivityArgs::class.java.classLoader) }
        val args = copy.getParcelableExtra<MomentsPlayerActivityArgs>("momentsPlayerActivityArgs")!!
        // The rebuilt args must equal the ones in the live intent, including the style's follow
        // chip visibility.
        assertEquals(intent.getParcelableExtra<MomentsPlayerActivityArgs>("momentsPlayerActivityArgs"), args)
        assertTrue(args.blazeMomentsPlayerStyle!!.followEntity.isVisible)
    }

    @Test
    fun aLoopAndAdvanceMomentPlaysItsNumberOfTimesThenTheNextMomentPlays() {
        run(init, """call RTNBlazeSdk setDefaultMomentsPlaybackConfiguration [{"loopBehavior": {"type": "loopAndAdvance", "numberOfPlays": 2}}]""", playBasketball, "wait 1")
        val viewModel = player().viewModel
        // With two plays, the first end replays m3 and the second moves on to m4, which is pager
        // page 1.
        viewModel.onMomentEnded()
        idle()
        assertEquals("m3", viewModel.currentMoment?.id)
        viewModel.onMomentEnded()
        idle()
        assertEquals("m4", viewModel.currentMoment?.id)
        assertEquals(1, player().binding.blazeMomentsViewPager.currentItem)
    }

    @Test
    fun anInfinitelyLoopingMomentStartsAgainAtItsEnd() {
        run(init, """call RTNBlazeSdk setDefaultMomentsPlaybackConfiguration [{"loopBehavior": {"type": "infiniteLoop"}}]""", playBasketball, "wait 1")
        val viewModel = player().viewModel
        // Three ends in a row leave the current moment on m3 and count three plays of it.
        repeat(3) { viewModel.onMomentEnded() }
        idle()
        assertEquals("m3", viewModel.currentMoment?.id)
        assertEquals(3, viewModel.playsOfCurrent)
    }

    @Test
    fun appendAddsTheMomentsOfAnotherSourceToTheOpenPlayer() {
        // When the player appears, JavaScript appends the goals moments, using the sourceId from
        // the event; ${'$'} writes the literal ${sourceId} for the host to fill in.
        val out = run(
            init,
            """on Blaze.onPlayerDidAppear call RTNBlazeSdk appendMomentsToPlayer [{"sourceId": "${'$'}{sourceId}", "dataSource": {"labels": {"value": "goals"}}}]""",
            playBasketball,
            "wait 1",
        )
        assertTrue(out.toString(), out.any { it.startsWith("promise RTNBlazeSdk.appendMomentsToPlayer resolved") })
        // The appended moment m1 follows m3 and m4 and does not replace them.
        assertEquals(listOf("m3", "m4", "m1"), player().viewModel.moments.map { it.id })
    }

    @Test
    fun aLikeIsKeptForTheNextLoadOfTheMoment() {
        // The like is tapped in the first player; a second playMoments then loads m3 again, and
        // the like must still be there.
        run(init, playBasketball, "wait 1", "tap blazeLikeButton", playBasketball, "wait 1")
        assertEquals(true, player().viewModel.moments.first { it.id == "m3" }.isLiked)
    }

    @Test
    fun aCustomButtonOfTheStyleShowsAndItsTapReachesJavaScript() {
        val printed = ByteArrayOutputStream()
        val style = """{"buttons": {"customActionButtons": [{"customParams": {"id": "bet", "name": "Place a bet"}}]}}"""
        // This host prints into printed, which is read after the click and idle, so it holds lines
        // written after run has returned.
        ReactHost(RuntimeEnvironment.getApplication(), PrintStream(printed, true))
            .run(listOf(init.replace("""{"followEntity": {"isVisible": true}}""", style), playBasketball, "wait 1"))
        // The custom button is found through the tag set from its id, bet.
        val button = player().binding.blazeMomentsViewPager.findViewWithTag<View>("bet")
        assertTrue(button.isShown)
        button.performClick()
        idle()
        assertTrue(printed.toString(), printed.toString().lines().any { it.startsWith("event Blaze.onTriggerCustomActionButton") && "\"buttonId\":\"bet\"" in it })
    }

    @Test
    fun aTapOnTheFollowChipReachesJavaScriptWithTheStateItAsksFor() {
        // team-3 is already followed, so tapping the chip asks for the not-followed state, which
        // is sent as false.
        val out = run(init, """call RTNBlazeSdk setFollowedEntities [["team-3"]]""", playBasketball, "wait 1", "tap blazeMomentFollowEntityChip")
        val event = out.single { it.startsWith("event Blaze.onFollowEntityClicked") }
        assertTrue(event, "\"team-3\"" in event && "false" in event)
    }

    @Test
    fun aMomentTheApiDoesNotHaveRejectsWithTheSdksError() {
        val out = run(init, """call RTNBlazeSdk playMoment [{"momentId": "no-such-moment"}]""")
        val rejected = out.single { it.startsWith("promise RTNBlazeSdk.playMoment rejected: ") }
        // An unknown moment id is rejected with the SDK's error code and message, matched exactly.
        assertEquals("promise RTNBlazeSdk.playMoment rejected: BLAZE_CONVERTIBLE_ERROR Failed to play the moment content", rejected)
    }
}
