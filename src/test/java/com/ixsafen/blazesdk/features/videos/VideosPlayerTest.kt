/*
 * Plays videos through the host command script against a content folder whose video entries are
 * rewritten to generated WAV tones with WebVTT captions. It checks the player's view model and
 * views, events sent to JavaScript, analytics received by the content API and rows saved in the
 * SDK's database. startApi runs before each test so the folder exists when init fetches content,
 * and stopApi closes it afterwards. Most runs include sameAddress so the SDK's playback
 * modification request is answered and a video can load. player and holder reach into the current
 * VideoPlayerActivity, so they only work while that screen is current.
 */
package com.ixsafen.blazesdk.features.videos

import CastStandIn
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.Player
import app.videoplayer.VideosPlayerViewHolder
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerActivity
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixvotro.dicemobile.host.ContentFolder
import com.ixvotro.dicemobile.host.ReactHost
import com.ixvotro.dicemobile.host.ReactHostTest
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.URI
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The videos player from RTNBlazeSdk in the app's package list, against the content API stand-in
 * serving examples/content, whose videos play a 30 s tone here (made below, as WAV) with their
 * WebVTT captions.
 */
class VideosPlayerTest : ReactHostTest() {
    /**
     * Opened in startApi and closed in stopApi; a test may edit its JSON before running any
     * command.
     */
    private lateinit var content: ContentFolder

    private val init = """call RTNBlazeSdk init [{"apiKey": "demo-key", "cachingSize": 0}]"""
    /**
     * The club label yields v1 then v2, which the end-of-video test relies on.
     */
    private val club = """{"dataSource": {"labels": {"value": "club"}}}"""

    /** JavaScript's playback modification handler answers with no new address: each video plays at its own. */
    private val sameAddress = """on BlazeAsyncBridge.jsRequest call RTNBlazeAsyncBridge resolveJSResponse [{"callbackId": "${'$'}{callbackId}", "success": false}]"""

    @Before
    fun startApi() {
        content = ContentFolder()
        // v1 plays 30 s, v2 10 s
        content.edit("videos.json") { it.replaceFirst("media/video.mp4", "media/video.wav").replaceFirst("media/video.mp4", "media/short.wav") }
        content.write("media/video.wav", wav(30))
        content.write("media/short.wav", wav(10))
        // Each cue spans the whole 30 s, so whatever the position, the chosen language's cue is
        // the one shown.
        content.write("media/v1.en.vtt", "WEBVTT\n\n00:00.000 --> 00:30.000\nKick-off\n")
        content.write("media/v1.fr.vtt", "WEBVTT\n\n00:00.000 --> 00:30.000\nCoup d'envoi\n")
    }

    @After
    fun stopApi() = content.close()

    /** The open videos player's host view. */
    private fun player(): VideoPlayerFragment = (BlazeSDK.currActivityOrApplicationContext as VideoPlayerActivity).playerView!!

    /** The page [position] of the open videos player. */
    private fun holder(position: Int): VideosPlayerViewHolder = runBlocking { player().pagerAdapter!!.findViewHolder(position)!! }

    @Test
    fun playVideosOpensThePlayerOnTheFirstMatchingVideoWhichPlays() {
        // A second of waiting lets the modification request be answered and v1 start.
        val out = run(init, sameAddress, "call RTNBlazeSdk playVideos [$club]", "wait 1")
        println(out.joinToString("\n"))
        assertTrue(out.contains("promise RTNBlazeSdk.playVideos resolved: null"))
        assertTrue(out.any { it.startsWith("screen com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerActivity") })
        assertTrue(out.any { it.contains("OnVideoStart") && it.contains("""{\"videoId\":\"v1\"}""") })
        assertEquals("v1", player().viewModel.currentItem()?.id)
        assertTrue(player().viewModel.player.isPlaying)
        // Starting a video alone marks nothing read.
        assertTrue(out.none { it.startsWith("event Blaze.onReadStatusChanged") })
    }

    @Test
    fun doubleTapsSeekTenSecondsWithinTheVideo() {
        run(init, sameAddress, "call RTNBlazeSdk playVideos [$club]", "wait 2", "tap blazeVideosSeekForwardButton", "tap blazeVideosSeekForwardButton", "wait 2")
        val viewModel = player().viewModel
        // From about 2 s, two 10 s seeks and 2 s of play leave roughly 24 s; one more seek would
        // pass 30 s, so it is clamped to the end and still reports true.
        assertTrue(viewModel.onDoubleTapForward())
        // at the end: the player tells the last millisecond
        assertEquals(viewModel.getVideoDurationMs().toDouble(), viewModel.getCurrentPositionMs().toDouble(), 1.0)
        shadowOf(Looper.getMainLooper()).idle()
        // The indicator shows one seek step, not the total of both taps.
        assertEquals("+10", holder(0).binding.blazeVideosSeekForwardIndicator.text.toString())
        viewModel.player.seekTo(4_000L)
        // Backward from 4 s would fall below zero, so it stops at 0.
        assertTrue(viewModel.onDoubleTapBackward())
        assertEquals(0L, viewModel.getCurrentPositionMs())
    }

    @Test
    fun aVideoUnderTwentySecondsTakesNoDoubleTapSeek() {
        // v2 is 10 s long, under twenty seconds, so the forward double tap is refused and the
        // position doesn't move.
        run(init, sameAddress, """call RTNBlazeSdk playVideo [{"videoId": "v2"}]""", "wait 2")
        val short = player().viewModel
        short.player.pause() // a playing video's position moves between the two reads
        val position = short.getCurrentPositionMs()
        assertFalse(short.onDoubleTapForward())
        assertEquals(position, short.getCurrentPositionMs())
    }

    @Test
    fun theControlsHideOnlyWhileTheVideoPlays() {
        run(init, sameAddress, """call RTNBlazeSdk playVideo [{"videoId": "v1"}]""", "wait 2")
        val viewModel = player().viewModel
        viewModel.player.pause() // as the app's background or the cast hand-over pauses it, not the button
        // Four seconds of main-looper time pass while paused, and the controls still show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(viewModel.uiState.value.controlsVisible)
    }

    @Test
    fun theEndOfAVideoMovesToTheNextAndTheLastStays() {
        // From about 1 s, two seeks reach about 21 s; the first wait 11 runs v1's last 9 s into
        // v2, and the second outlasts v2's 10 s.
        val out = run(
            init, sameAddress, "call RTNBlazeSdk playVideos [$club]", "wait 1",
            "tap blazeVideosSeekForwardButton", "tap blazeVideosSeekForwardButton", "wait 11", "wait 11",
        )
        assertTrue(out.any { it.contains("OnVideoStart") && it.contains("""{\"videoId\":\"v2\"}""") })
        // Page 1 holds v2, and the last video stays ended instead of moving on or closing.
        assertEquals(1, player().binding.viewPager.currentItem)
        assertEquals("v2", player().viewModel.currentItem()?.id)
        assertEquals(Player.STATE_ENDED, player().viewModel.player.playbackState)
        // the video left at its end is read; the last one, still open, not yet
        val read = out.single { it.startsWith("event Blaze.onReadStatusChanged") }
        assertTrue(read, "\"v1\":true" in read && "\"v2\":false" in read)
        // opened again and left part-way, it stays read, its point kept
        val again = run("call RTNBlazeSdk dismissPlayer", sameAddress, """call RTNBlazeSdk playVideo [{"videoId": "v1"}]""", "wait 2", "call RTNBlazeSdk dismissPlayer")
        assertTrue(again.toString(), again.none { it.startsWith("event Blaze.onReadStatusChanged") && "\"v1\":false" in it })
        val kept = BlazeDatabase.instance()!!.videosViewedDao.getViewedByIds(arrayListOf("v1")).single()
        // A lastViewedMs of about 2 s shows the point was updated from the new viewing while
        // isRead stayed true.
        assertTrue(kept.toString(), kept.isRead && kept.lastViewedMs in 500f..4_000f)
    }

    @Test
    fun theCaptionsSheetTurnsOnTheLanguageChosen() {
        // French while it plays, then English while it is paused: its cue of the position shows at once;
        // on a phone's height, the sheet at half the screen shows both; the pause is tapped within
        // the 3 s of playing after which the controls hide
        val out = run(
            "device h800dp", init, sameAddress, "call RTNBlazeSdk playVideos [$club]", "wait 1.5", "tap blazeVideosCaptionsButton", "wait 0.5", "tap French", "wait 0.5",
            "tap blazeVideosPlayButton", "wait 1", "tap blazeVideosCaptionsButton", "wait 0.5", "tap English", "wait 1",
        )
        // Any line the host prints as an error fails the test.
        assertTrue(out.toString(), out.none { it.startsWith("error:") })
        assertEquals("en", player().viewModel.captionsLanguage.value)
        // Exactly one text track group must be selected; within it, the selected track's format
        // gives the language.
        val text = player().viewModel.player.currentTracks.groups.single { it.type == C.TRACK_TYPE_TEXT && it.isSelected }
        assertEquals("en", (0 until text.length).first(text::isTrackSelected).let { text.getTrackFormat(it).language })
        assertEquals("CC EN", holder(0).binding.blazeVideosCaptionsButton.text.toString())
        // The cue at the current position shows right away, though playback is paused.
        assertEquals("Kick-off", holder(0).captionsView!!.text.toString())
    }

    @Test
    fun withPipOnTheAppsBackgroundItsStateReachesJavaScriptAndItsStopClosesThePlayer() {
        // enterPipOnAppBackground makes the background step move the player into
        // picture-in-picture; stopping the session closes the player, which the return to the
        // foreground doesn't bring back.
        val out = run(
            init, sameAddress,
            """call RTNBlazeSdk playVideos [{"dataSource": {"labels": {"value": "club"}}, "playbackConfiguration": {"pipConfiguration": {"enterPipOnAppBackground": true}}}]""",
            "wait 1", "background", "wait 2", "call RTNBlazeSdk isPiPActive", "call RTNBlazeSdk stopActivePiPSession", "call RTNBlazeSdk isPiPActive",
            "foreground", "wait 1",
        )
        val states = out.filter { it.startsWith("event Blaze.onPiPStateChanged:") }
        // Exactly two state changes: active on background, inactive on stop.
        assertTrue(states.toString(), states.size == 2 && states[0].contains("\"state\":\"active\"") && states[1].contains("\"state\":\"inactive\""))
        assertEquals(listOf("promise RTNBlazeSdk.isPiPActive resolved: true", "promise RTNBlazeSdk.isPiPActive resolved: false"), out.filter { it.startsWith("promise RTNBlazeSdk.isPiPActive") })
        assertFalse(BlazeSDK.currActivityOrApplicationContext is VideoPlayerActivity)
        assertTrue(out.toString(), out.any { it.startsWith("event Blaze.onPlayerDidDismiss:") })
        // The analytics video_end names the API dismissal as its trigger.
        assertTrue(out.toString(), out.any { "video_end" in it && "API_DISMISS" in it })
    }

    @Test
    fun aStoryOpenedWhileAVideoIsInPipEndsThePipSession() {
        // No stopActivePiPSession here: opening the story alone must end the session.
        val out = run(
            init, sameAddress,
            """call RTNBlazeSdk playVideos [{"dataSource": {"labels": {"value": "club"}}, "playbackConfiguration": {"pipConfiguration": {"enterPipOnAppBackground": true}}}]""",
            "wait 1", "background", """call RTNBlazeSdk playStory [{"storyId": "s2"}]""", "wait 1", "call RTNBlazeSdk isPiPActive",
        )
        assertTrue(out.toString(), out.any { it.startsWith("event Blaze.onPiPStateChanged:") && "inactive" in it })
        assertEquals(listOf("promise RTNBlazeSdk.isPiPActive resolved: false"), out.filter { it.startsWith("promise RTNBlazeSdk.isPiPActive") })
    }

    @Test
    fun aCastSessionTakesThePlayingVideoOverAtItsPositionAndItsEndGivesItBack() {
        val printed = ByteArrayOutputStream()
        // Output goes to this buffer, read at the end, because the cast steps after this run
        // outside the host's command list.
        ReactHost(RuntimeEnvironment.getApplication(), PrintStream(printed, true))
            .run(listOf(init, sameAddress, "call RTNBlazeSdk playVideos [$club]", "wait 1"))
        val local = player().viewModel.player
        // as the host's wait: the playback modification handler answers (or times out) before a video loads
        val loaded = {
            repeat(500) {
                // Up to 500 rounds of 20 ms, each sleeping, advancing the shadow clock and idling
                // the main looper, so about 10 s at most until the player has a media item.
                if (local.mediaItemCount == 0) { Thread.sleep(20); ShadowSystemClock.advanceBy(Duration.ofMillis(20)); shadowOf(Looper.getMainLooper()).idle() }
            }
        }
        loaded()
        // The local position the cast session must take over.
        local.seekTo(4_000L)
        CastStandIn.start("Living room")
        shadowOf(Looper.getMainLooper()).idle()
        // The cast loads the same media file the local player had.
        assertTrue(CastStandIn.loaded()!!.endsWith("/media/video.wav"))
        assertEquals(4_000L, CastStandIn.position())
        assertTrue(holder(0).binding.blazeVideosCastingText.isShown)
        // While casting, the local player is either not set to play or holds no item.
        assertFalse(local.playWhenReady && local.mediaItemCount > 0)
        // Three seconds of clock advance move the cast from 4 s to 7 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(7_000L, CastStandIn.position())
        // JavaScript's stop ends the session: the video goes on here from the cast's position
        BlazeSDK.getCastingManager().stopActiveCastingSession()
        // The local player reloads its item only after the modification request is answered again,
        // so this waits once more.
        loaded()
        assertTrue(local.playWhenReady && local.mediaItemCount == 1)
        // Playback resumes within 100 ms of the cast's 7 s.
        assertEquals(7_000.0, local.currentPosition.toDouble(), 100.0)
        val states = printed.toString().lines().filter { it.startsWith("event Blaze.onCastingStateChanged:") }
        // The state word is pulled from each casting event; exactly these three must appear, in
        // this order.
        assertEquals(listOf("connecting", "casting", "disconnected"), states.map { Regex("state\":\"(\\w+)").find(it)!!.groupValues[1] })
    }

    @Test
    fun anUnknownVideoRejectsWithTheSdksErrorAndIdsWithNoStartingVideoPlayTheFirst() {
        // The unknown id rejects; with read-status ordering off, the ids play in the order given,
        // so v2 comes first.
        val out = run(init, sameAddress, """call RTNBlazeSdk playVideo [{"videoId": "no-such-video"}]""",
            """call RTNBlazeSdk playVideos [{"dataSource": {"ids": ["v2", "v1"]}, "shouldOrderContentByReadStatus": false}]""", "wait 1")
        assertTrue(out.contains("promise RTNBlazeSdk.playVideo rejected: BLAZE_CONVERTIBLE_ERROR Failed to play the video content"))
        assertTrue(out.toString(), out.any { it.contains("OnVideoStart") && it.contains("""{\"videoId\":\"v2\"}""") })
    }

    @Test
    fun withoutClientPlaybackModificationNoPlayerAsksJavaScript() {
        // With the configuration flag off, no sameAddress answer is needed, and neither the video
        // nor the moments player sends a jsRequest, yet both appear.
        content.edit("configurations.json") { it.replace("\"enableClientPlaybackModification\": true", "\"enableClientPlaybackModification\": false") }
        val out = run(init, """call RTNBlazeSdk playVideo [{"videoId": "v1"}]""", "wait 1", "call RTNBlazeSdk dismissPlayer",
            """call RTNBlazeSdk playMoments [{"dataSource": {"labels": {"value": "football"}}}]""", "wait 1")
        assertTrue(out.toString(), out.count { it.startsWith("event Blaze.onPlayerDidAppear") } == 2 && out.none { it.startsWith("event BlazeAsyncBridge.jsRequest") })
    }

    /** What the stand-in received, as JSON. */
    private fun received() = URI("http://127.0.0.1:8091/received").toURL().readText()

    @Test
    fun aSeekSessionIsToldInSecondsAndTheEndNamesTheNextVideo() {
        // Two seeks in v1, a swipe to v2, 2 s of play, the close button, then 4 s before reading
        // what the content API received.
        run(
            init, sameAddress, "call RTNBlazeSdk playVideos [$club]", "wait 2",
            "tap blazeVideosSeekForwardButton", "tap blazeVideosSeekForwardButton", "wait 0.5", "page 1 swiped", "wait 2", "tap blazeVideosExitButton", "wait 4",
        )
        val sent = received()
        // two taps within a second are one session of 20 s from where the first began, in the video they seeked
        val seek = Regex(""""event_action":"seek".*?"video_id":"v1".*?"seek_type":"SEEK_BUTTON","seek_from":([\d.]+),"seek_to":([\d.]+),"seek_length":20(\.0)?,"seek_direction":"FORWARD","seek_seconds":10[,.]""").find(sent)
        // seek_to minus seek_from must come to 20 within 0.01.
        assertTrue(sent, seek != null && Math.abs(seek.groupValues[2].toDouble() - seek.groupValues[1].toDouble() - 20) < 0.01)
        // v1's end, caused by the swipe, names v2 as its screen_name.
        assertTrue(sent, Regex(""""event_action":"video_end".*?"video_id":"v1","screen_name":"v2"""").containsMatchIn(sent))
        assertTrue(sent, Regex(""""event_action":"video_end".*?"video_id":"v2".*?"event_exit_trigger":"CLOSE_BUTTON"""").containsMatchIn(sent))
        // each video left is kept to upload with the point it reached, unfinished
        val kept = BlazeDatabase.instance()!!.videosViewedDao.getViewedByIds(arrayListOf("v1", "v2")).associateBy { it.videoId }
        // v1 reached about 22 s (2 s of play plus two 10 s seeks) before the swipe; v2 about 2 s
        // before the close.
        assertTrue(kept.toString(), kept.getValue("v1").lastViewedMs in 20_000f..25_000f && kept.getValue("v2").lastViewedMs in 500f..4_000f)
        // Neither video was played to its end, so neither is read.
        assertFalse(kept.values.any { it.isRead })
    }

    /** [seconds] of a 440 Hz tone, 8 kHz mono 16-bit PCM in a WAV file. */
    private fun wav(seconds: Int): ByteArray {
        // Each 16-bit sample takes 2 bytes: 10 s is 80,000 samples and 160,000 data bytes.
        val samples = 8000 * seconds
        // A 44-byte header plus the data; WAV stores its fields little-endian.
        val buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size counts all after its first 8 bytes (36 header bytes plus data); the fmt
        // chunk is 16 bytes: PCM, 1 channel, 8000 Hz, 16000 bytes a second, 2-byte blocks, 16
        // bits.
        buffer.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        // Sample i of a 440 Hz sine at 8000 samples a second, scaled to amplitude 8000, well
        // inside the 16-bit range.
        for (i in 0 until samples) buffer.putShort((Math.sin(2 * Math.PI * 440 * i / 8000) * 8000).toInt().toShort())
        // The header and samples fill the buffer exactly, so its backing array is the whole file.
        return buffer.array()
    }
}
