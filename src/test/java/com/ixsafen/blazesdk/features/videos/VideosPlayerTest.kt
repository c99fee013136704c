package com.ixsafen.blazesdk.features.videos

import ContentApi
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerActivity
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixvotro.dicemobile.host.ReactHostTest
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import java.nio.file.Path
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * The videos player from RTNBlazeSdk in the app's package list, against the content API stand-in
 * serving examples/content, whose videos play a 30 s tone here (made below, as WAV) with their
 * WebVTT captions.
 */
class VideosPlayerTest : ReactHostTest() {
    private lateinit var api: ContentApi
    private lateinit var folder: File

    private val init = """call RTNBlazeSdk init [{"apiKey": "demo-key", "cachingSize": 0}]"""
    private val club = """{"dataSource": {"labels": {"value": "club"}}}"""

    /** JavaScript's playback modification handler plays each video at its own address. */
    private val sameAddress = """on BlazeAsyncBridge.jsRequest call RTNBlazeAsyncBridge resolveJSResponse [{"callbackId": "${'$'}{callbackId}", "success": true, "data": "{\"modifiedURL\": \"http://127.0.0.1:8091/media/video.wav\"}"}]"""

    @Before
    fun startApi() {
        folder = Files.createTempDirectory("content").toFile()
        File("examples/content").listFiles { f -> f.isFile }!!.forEach { it.copyTo(File(folder, it.name)) }
        File(folder, "videos.json").writeText(File(folder, "videos.json").readText().replace("media/video.mp4", "media/video.wav"))
        File(folder, "media").mkdirs()
        File(folder, "media/video.wav").writeBytes(wav(30))
        File(folder, "media/v1.en.vtt").writeText("WEBVTT\n\n00:00.000 --> 00:30.000\nKick-off\n")
        File(folder, "media/v1.fr.vtt").writeText("WEBVTT\n\n00:00.000 --> 00:30.000\nCoup d'envoi\n")
        // other runs on this machine may hold the port for a while
        repeat(60) { runCatching { ContentApi.start(folder.toPath(), 8091) }.onSuccess { api = it; return }; Thread.sleep(2000) }
        api = ContentApi.start(folder.toPath(), 8091)
    }

    @After
    fun stopApi() {
        api.stop()
        folder.deleteRecursively()
    }

    /** The open videos player's host view. */
    private fun player(): VideoPlayerFragment = (BlazeSDK.currActivityOrApplicationContext as VideoPlayerActivity).playerView!!

    @Test
    fun playVideosOpensThePlayerOnTheFirstMatchingVideoWhichPlays() {
        val out = run(init, sameAddress, "call RTNBlazeSdk playVideos [$club]", "wait 1")
        println(out.joinToString("\n"))
        assertTrue(out.contains("promise RTNBlazeSdk.playVideos resolved: null"))
        assertTrue(out.any { it.startsWith("screen com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerActivity") })
        assertTrue(out.any { it.contains("OnVideoStart") && it.contains("""{\"videoId\":\"v1\"}""") })
        assertEquals("v1", player().viewModel.currentItem()?.id)
        assertTrue(player().viewModel.player.isPlaying)
    }

    /** [seconds] of a 440 Hz tone, 8 kHz mono 16-bit PCM in a WAV file. */
    private fun wav(seconds: Int): ByteArray {
        val samples = 8000 * seconds
        val buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) buffer.putShort((Math.sin(2 * Math.PI * 440 * i / 8000) * 8000).toInt().toShort())
        return buffer.array()
    }
}
