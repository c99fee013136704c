/*
 * Runs the default player through the React host, using scripts of view, prop, call and wait
 * lines, and reads the printed output lines. The view is created with tag 7 and given a
 * playableItem. Its module calls, console commands and ad tags then show up as view events named
 * after the tag. Media are generated in memory and written into a ConfigFolder. The tests reach
 * them over HTTP on port 8089 while the folder is open.
 */
package com.calletro.quickbrickplayerplugin.react

import com.ixvotro.dicemobile.host.ConfigFolder
import com.ixvotro.dicemobile.host.ReactHostTest
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import com.calletro.quickbrickplayerplugin.playerexo.SharedPlayerViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The player as React Native uses it: its view, its props and its module, on media served here. */
class PlayerViewTest : ReactHostTest() {
    /**
     * Builds a playable item whose id is the media name and whose src points at the media path on
     * port 8089; extensions is inserted as raw JSON, so it must be valid JSON.
     */
    private fun item(media: String, extensions: String = "{}") =
        """{"id": "$media", "title": "A tone", "content": {"src": "http://127.0.0.1:8089/media/$media"}, "extensions": $extensions}"""

    /**
     * One English WebVTT track, served from the tone.vtt written by played.
     */
    private val subtitles = """{"text_tracks": {"tracks": [{"source": "http://127.0.0.1:8089/media/tone.vtt", "language": "en", "label": "English"}]}}"""

    /** Runs [lines] while the configuration stand-in serves one second of silence and its subtitles. */
    private fun played(vararg lines: String): List<String> = ConfigFolder(mapOf(
        "media/tone.vtt" to "WEBVTT\n\n00:00.000 --> 00:01.000\nSilence\n",
        "ads/tag.xml" to "<VAST version=\"3.0\"/>",
    )).use { config ->
        File(config.folder, "media/tone.wav").writeBytes(wav(8000))
        // The view line comes first so that the prop and call lines given after it find tag 7.
        run("view QuickBrickDefaultPlayer 7", *lines)
    }

    /** The app's player outlives a test's application: the next test starts with none. */
    @After
    fun releaseThePlayer() = SharedPlayerViewModel.releaseInstance()

    /**
     * Keeps only the events of view 7 with the given name; the colon stops onPause from also
     * matching a longer name that starts the same way.
     */
    private fun events(out: List<String>, name: String) = out.filter { it.startsWith("view event 7 $name:") }

    @Test
    fun aProgressiveItemSetAsAPropPlaysToItsEndWithItsTracks() {
        val out = played("prop 7 playableItem ${item("tone.wav", subtitles)}", "wait 2.5")
        val load = events(out, "onLoad").first()
        // wav(8000) is 8000 samples at 8 kHz, so the duration is 1 second, written as the integer
        // 1 followed by a comma.
        assertTrue(load, load.contains("\"duration\":1,"))
        // JSON escapes slashes as \/, so they are turned back before the regex looks for audio/raw
        // inside the first audio track object.
        assertTrue(load, Regex("\"audioTracks\":\\[\\{[^]]*audio/raw").containsMatchIn(load.replace("\\/", "/")))
        assertTrue(load, Regex("\"textTracks\":\\[\\{[^]]*\"language\":\"en\"").containsMatchIn(load))
        assertTrue(events(out, "onProgress").isNotEmpty())
        // One onEnd after a 2.5 s wait on 1 s of media means the item ended once and was not
        // replayed.
        assertEquals(1, events(out, "onEnd").size)
    }

    @Test
    fun theModuleActsOnTheViewItsTagNames() {
        // Pauses tag 7, seeks it to 0.5, selects a text track, then pauses tag 8, which has no
        // view.
        val out = played(
            "prop 7 playableItem ${item("tone.wav", subtitles)}", "wait 0.5",
            "call QuickBrickDefaultPlayerModule pause [7]",
            "call QuickBrickDefaultPlayerModule seekTo [7, 0.5, 0]",
            "call QuickBrickDefaultPlayerModule selectTextTrackById [7, \"text:1:0:1:\"]",
            "call QuickBrickDefaultPlayerModule pause [8]", "wait 0.3",
        )
        // Only the pause on tag 7 counts; the one for tag 8 must fail rather than pause anything.
        assertEquals(1, events(out, "onPause").count { it.contains("user_request") })
        assertTrue(events(out, "onSeek").single().contains("\"seekTime\":0.5"))
        assertTrue(events(out, "onTracksChanged").last().contains("\"selectedTextIndex\":0"))
        // The failed pause for tag 8 surfaces as an error from the UI block, quoted exactly.
        assertTrue(out.contains("error UI block: com.facebook.react.uimanager.IllegalViewOperationException: Trying to resolve view with tag 8 which doesn't exist"))
    }

    @Test
    fun theConsoleSeeksTheActivePlayerFromItsEndWhenNegative() {
        val out = played(
            "prop 7 playableItem ${item("tone.wav")}", "wait 0.3",
            "call XRayToolboxBridge callTool [\"console.execute\", \"{\\\"command\\\":\\\"player.seek -0.25\\\"}\"]", "wait 0.2",
        )
        // The seek of -0.25 is counted from the end of the 1 s item: 1 − 0.25 = 0.75.
        assertTrue(out.toString(), events(out, "onSeek").single().contains("\"seekTime\":0.75"))
    }

    @Test
    fun aMissingFileEndsInAnErrorEvent() {
        // missing.wav is never written, so the request gets a bad HTTP status; the 8 s wait leaves
        // the player time to report it, and no onLoad may come before the error.
        val out = played("prop 7 playableItem ${item("missing.wav")}", "wait 8")
        assertTrue(out.toString(), events(out, "onError").single().contains("ERROR_CODE_IO_BAD_HTTP_STATUS"))
        assertTrue(events(out, "onLoad").isEmpty())
    }

    @Test
    fun aNewItemAfterOneStoppedInTheBackgroundPlaysToItsEnd() {
        // longer than the second that media3 smooths a jump of the audio position over
        val out = ConfigFolder(emptyMap()).use { config ->
            File(config.folder, "media").mkdir()
            // wav(24000) is 3 s at 8 kHz per file, so neither item ends within the short waits
            // before the second prop.
            listOf("one.wav", "two.wav").forEach { File(config.folder, "media/$it").writeBytes(wav(24000)) }
            run("view QuickBrickDefaultPlayer 7", "prop 7 playableItem ${item("one.wav")}", "wait 0.3",
                "call QuickBrickDefaultPlayerModule stopBackgroundPlayback", "wait 0.2",
                "prop 7 playableItem ${item("two.wav")}", "wait 4")
        }
        // Starts from the last onLoad, which is the second item's, so the progress events of the
        // first item are left out.
        val second = out.drop(out.indexOfLast { it.startsWith("view event 7 onLoad:") })
        // At least one progress event before the end must show a position other than 0, which
        // means the second item really advanced.
        val playing = events(second.takeWhile { !it.startsWith("view event 7 onEnd:") }, "onProgress")
        assertTrue(out.toString(), playing.any { !it.contains("\"currentTime\":0,") })
        // One onEnd in total: the first item, stopped after 0.3 s, never reaches its end.
        assertEquals(1, events(out, "onEnd").size)
    }

    @Test
    fun theSleepTimerPausesWhenDueAndCancelClearsIt() {
        // A timer far in the future is read back and then cancelled; a 1 ms timer then fires
        // during the wait; finally the end is asked of tag 8.
        val out = played(
            "prop 7 playableItem ${item("tone.wav")}", "wait 0.3",
            "call QuickBrickDefaultPlayerModule startSleepTimer [7, 4000000000000]",
            "call QuickBrickDefaultPlayerModule getSleepTimerEnd [7]",
            "call QuickBrickDefaultPlayerModule cancelSleepTimer [7]",
            "call QuickBrickDefaultPlayerModule getSleepTimerEnd [7]",
            "call QuickBrickDefaultPlayerModule startSleepTimer [7, 1]", "wait 0.2",
            "call QuickBrickDefaultPlayerModule getSleepTimerEnd [8]",
        )
        // The far end reads back as the double 4.0E12, and after cancelling it reads as 0.0; the
        // request for tag 8 is left out of this list because it is rejected.
        assertEquals(
            listOf("4.0E12", "0.0"),
            out.filter { it.startsWith("promise QuickBrickDefaultPlayerModule.getSleepTimerEnd resolved") }.map { it.substringAfter(": ") },
        )
        // a tag with no player view is refused, not left waiting
        assertTrue(out.toString(), out.any { it.startsWith("promise QuickBrickDefaultPlayerModule.getSleepTimerEnd rejected") })
        // The due timer pauses the item before its 1 s end, so there is no onEnd.
        assertTrue(events(out, "onPause").isNotEmpty())
        assertTrue(events(out, "onEnd").isEmpty())
    }

    @Test
    fun theServiceStartsWithItsNotificationAndStopsWithThePlayback() {
        // Only the view is made, with no item set, yet the service is expected to start in the
        // foreground with its Playback notification and to stop on stopBackgroundPlayback.
        val out = played("call QuickBrickDefaultPlayerModule stopBackgroundPlayback", "wait 0.2")
        val service = "com.calletro.quickbrickplayerplugin.playerexo.PlayerService"
        assertTrue(out.toString(), out.contains("service $service started: foreground Playback"))
        assertTrue(out.toString(), out.contains("service $service stopped"))
    }

    @Test
    fun anAdTagRunsThroughTheAdLoaderIntoAdEventsAndAMissingOneIntoAnAdError() {
        val ads = """{"video_ads": "http://127.0.0.1:8089/ads/tag.xml"}"""
        // tag.xml is the empty VAST 3.0 document served by played; it is expected to give two ad
        // break begin and end pairs while the content still loads.
        val out = played("prop 7 playableItem ${item("tone.wav", ads)}", "wait 1")
        assertEquals(2, events(out, "onAdBreakBegin").size)
        assertEquals(2, events(out, "onAdBreakEnd").size)
        assertTrue(events(out, "onLoad").isNotEmpty())

        // none.xml is not served, so requesting the ads fails; the content must load anyway.
        val failed = played("prop 7 playableItem ${item("tone.wav", """{"video_ads": "http://127.0.0.1:8089/ads/none.xml"}""")}", "wait 1")
        assertTrue(events(failed, "onAdError").single().contains("FAILED_TO_REQUEST_ADS"))
        assertTrue(events(failed, "onLoad").isNotEmpty())
    }

    @Test
    fun aLiveStreamReportsItsPlaceFromTheEdgeAndIgnoresSeeksWhileLiveSeekingIsOff() {
        // A media playlist of 5 four-second segments with no EXT-X-ENDLIST tag, which by the HLS
        // rules makes it a live stream.
        val out = ConfigFolder(mapOf("media/live.m3u8" to (listOf("#EXTM3U", "#EXT-X-VERSION:3", "#EXT-X-TARGETDURATION:4", "#EXT-X-MEDIA-SEQUENCE:0") +
            (0 until 5).flatMap { listOf("#EXTINF:4.0,", "s$it.mp3") }).joinToString("\n"))).use { config ->
            (0 until 5).forEach { File(config.folder, "media/s$it.mp3").writeBytes(mp3(4.0)) }
            run("view QuickBrickDefaultPlayer 7", "prop 7 playableItem ${item("live.m3u8")}", "wait 1.5",
                "call QuickBrickDefaultPlayerModule seekTo [7, 1.0, 0]", "wait 0.3")
        }
        assertTrue(out.toString(), events(out, "onLoad").first().contains("\"canPlayReverse\":true"))
        // With live seeking off, the seek to 1.0 must produce no onSeek event.
        assertTrue(events(out, "onSeek").isEmpty())
    }

    /** [seconds] of silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, 26 ms each), as a live stream's segment. */
    private fun mp3(seconds: Double): ByteArray {
        // Each frame is 417 bytes: a fixed 4-byte header followed by zero bytes.
        val frame = ByteArray(417).also { it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte(); it[3] = 0x64 }
        // The frame count is seconds × 44100 / 1152, truncated; for 4.0 s that is (4 × 44100 /
        // 1152).toInt() = 153 frames, or 153 × 417 = 63801 bytes.
        return ByteArray(0).plus((0 until (seconds * 44100 / 1152).toInt()).flatMap { frame.toList() })
    }

    /** A WAV file of [samples] silent samples, 8 kHz mono 16 bit. */
    private fun wav(samples: Int): ByteArray = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN).apply {
        // The buffer is sized exactly as the 44-byte header plus 2 bytes per sample, so array()
        // returns the whole file; the RIFF size excludes the first 8 bytes, so wav(8000) gives 36
        // + 16000 = 16036.
        put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
        // The fmt chunk is 16 bytes long: PCM, 1 channel, 8000 Hz, 16000 bytes per second (8000 ×
        // 2), block align 2 and 16 bits per sample.
        putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        // The remaining bytes after the data length are left as allocated, which is zero, giving
        // silence.
        put("data".toByteArray()).putInt(samples * 2)
    }.array()
}
