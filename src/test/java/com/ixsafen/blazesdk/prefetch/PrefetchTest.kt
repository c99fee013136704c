package com.ixsafen.blazesdk.prefetch

import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import app.hls.DashPrefetcher
import app.hls.HlsPrefetcher
import app.hls.ImageLoaderHolder
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerActivity
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixvotro.dicemobile.host.ContentFolder
import com.ixvotro.dicemobile.host.ReactHostTest
import java.io.File
import java.nio.ByteBuffer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/**
 * The SDK's prefetch against the content API stand-in serving a copy of examples/content (whose
 * configuration enables the HLS prefetch); its first video is HLS here, made below: five 2 s
 * fragmented MP4 segments of 16-bit PCM.
 */
class PrefetchTest : ReactHostTest() {
    private lateinit var content: ContentFolder
    private val media = "http://127.0.0.1:8091/media"

    private val init = """call RTNBlazeSdk init [{"apiKey": "demo-key", "cachingSize": 0}]"""
    /**
     * Answers every BlazeAsyncBridge.jsRequest at once with success false and echoes its
     * callbackId; the ${'$'} escape keeps the literal ${callbackId} placeholder in the script line
     * instead of letting Kotlin interpolate it.
     */
    private val sameAddress = """on BlazeAsyncBridge.jsRequest call RTNBlazeAsyncBridge resolveJSResponse [{"callbackId": "${'$'}{callbackId}", "success": false}]"""

    @Before
    fun startApi() {
        // the SDK's image loader outlives a test's app: an earlier test's thumbnails are in its caches
        ImageLoaderHolder.getImageLoader()?.run { memoryCache?.clear(); diskCache?.clear() }
        content = ContentFolder()
        // replaceFirst rewrites only the first video's media address, so only that video becomes
        // HLS.
        content.edit("videos.json") { it.replaceFirst("media/video.mp4", "media/hls/master.m3u8") }
        write("hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=128000\nlow.m3u8\n")
        // The variant is fMP4: EXT-X-MAP ties every segment to init.mp4, and the five segments
        // low0.m4s to low4.m4s make 10 s at 2 s each.
        write("hls/low.m3u8", playlist("#EXT-X-MAP:URI=\"init.mp4\"\n", *Array(5) { "low$it.m4s" }))
        write("hls/init.mp4", fmp4Init())
        (0..4).forEach { write("hls/low$it.m4s", fmp4Segment(it)) }
        listOf("en", "fr").forEach { write("v1.$it.vtt", "WEBVTT\n") }
    }

    @After
    fun stopApi() = content.close()

    private fun write(path: String, data: Any) = content.write("media/$path", data)

    /**
     * Builds a VOD media playlist in which each segment lasts 2.0 s, matching TARGETDURATION;
     * playlist("", "a.ts") yields the header lines, then "#EXTINF:2.0," and "a.ts", then
     * "#EXT-X-ENDLIST".
     */
    private fun playlist(header: String, vararg segments: String) =
        "#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-TARGETDURATION:2\n#EXT-X-PLAYLIST-TYPE:VOD\n$header" +
            segments.joinToString("") { "#EXTINF:2.0,\n$it\n" } + "#EXT-X-ENDLIST\n"

    /**
     * Counts exact request lines, so the same path with a query string or another method is not
     * counted.
     */
    private fun gets(path: String) = content.api.requests.count { it == "GET /media/$path" }

    @Test
    fun aPreparedHlsVideoPlaysItsFirstSegmentFromTheCache() {
        val club = """{"dataSource": {"labels": {"value": "club"}}}"""
        // prepareVideos and playVideos name the same data source, so the prepared video is the one
        // that plays; wait 6 lets playback run past its start.
        run(init, sameAddress, "call RTNBlazeSdk prepareVideos [$club]", "call RTNBlazeSdk playVideos [$club]", "wait 6")
        // The cast throws if the SDK hasn't put a VideoPlayerActivity in front.
        val player = (BlazeSDK.currActivityOrApplicationContext as VideoPlayerActivity).playerView!!.viewModel.player
        assertTrue(player.currentPosition > 0)
        // prepareVideos fetched the thumbnail, the manifests and the first segment before the player
        // asked for anything; the player read those from the cache and the rest from the stand-in
        val first = content.api.requests.indexOf("GET /media/hls/init.mp4")
        // indexOf gives -1 for a path never requested, which falls outside 0 until first; low1.m4s
        // must come after that point because only the first segment is fetched ahead.
        assertEquals(listOf(true, true, true, true, false), listOf("v1.png", "hls/master.m3u8", "hls/low.m3u8", "hls/low0.m4s", "hls/low1.m4s").map { content.api.requests.indexOf("GET /media/$it") in 0 until first })
        // Each path is requested exactly once, so the player took both manifests and low0.m4s from
        // the cache rather than fetching them again.
        assertEquals(listOf(1, 1, 1, 1), listOf("hls/master.m3u8", "hls/low.m3u8", "hls/low0.m4s", "hls/low1.m4s").map(::gets))
    }

    @Test
    fun eachVariantGetsItsManifestAndFirstSegmentWithinItsByteBudget() {
        // 3 s of the low variant (8 kbit/s) is 3000 bytes, of the high one more than a segment
        write("multi/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nhigh.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=8000\nlow.m3u8\n")
        for (variant in listOf("low", "high")) {
            write("multi/$variant.m3u8", playlist("", "${variant}0.ts", "${variant}1.ts"))
            (0..1).forEach { write("multi/$variant$it.ts", ByteArray(10_000)) }
        }
        write("dash/manifest.mpd", """<?xml version="1.0"?>
            <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT4S" minBufferTime="PT1S"><Period>
            <AdaptationSet contentType="video" mimeType="video/mp4">
            <SegmentTemplate timescale="1000" duration="2000" startNumber="1" initialization="init-${'$'}RepresentationID${'$'}.mp4" media="${'$'}RepresentationID${'$'}-${'$'}Number${'$'}.m4s"/>
            <Representation id="hi" bandwidth="800000" width="640" height="360"/><Representation id="lo" bandwidth="8000" width="320" height="180"/>
            </AdaptationSet></Period></MPD>""")
        listOf("init-lo.mp4", "lo-1.m4s", "lo-2.m4s", "init-hi.mp4", "hi-1.m4s").forEach { write("dash/$it", ByteArray(10_000)) }
        val app = RuntimeEnvironment.getApplication()
        // A never-evicting cache in a folder of its own; SimpleCache allows one instance per
        // folder, hence the release in finally.
        val cache = SimpleCache(File(app.cacheDir, "prefetch-test"), NoOpCacheEvictor(), StandaloneDatabaseProvider(app))
        try {
            // Blocks until both prefetches have returned, so the cache is complete when inspected.
            runBlocking {
                HlsPrefetcher(app).hlsPrefetch(cache, "$media/multi/master.m3u8", "custom-key")
                DashPrefetcher(app).dashPrefetch(cache, "$media/dash/manifest.mpd", "custom-key")
            }
            // manifests are kept under their address, as the players ask for them, whatever key the prefetch gives
            assertTrue(listOf("multi/master.m3u8", "multi/low.m3u8", "multi/high.m3u8", "dash/manifest.mpd").all { cache.isCached("$media/$it", 0, 1) })
            assertFalse(cache.isCached("custom-key", 0, 1))
            // Bytes cached contiguously from offset 0, up to 10 000; getCachedBytes is negative
            // when offset 0 isn't cached, which counts here as 0.
            val cached = { path: String -> cache.getCachedBytes("$media/$path", 0, 10_000).coerceAtLeast(0) }
            // The budget is bandwidth times 3 s over 8: low 8000 × 3 / 8 = 3000 bytes, only part
            // of low0.ts; high 800000 × 3 / 8 = 300000, so high0.ts is whole; neither variant's
            // second segment is fetched.
            assertEquals(listOf(3000L, 0L, 10_000L, 0L), listOf("multi/low0.ts", "multi/low1.ts", "multi/high0.ts", "multi/high1.ts").map(cached))
            // Each DASH representation gets its initialization segment and first media segment in
            // full, the low one's 10 000 bytes included, and lo-2.m4s is not fetched.
            assertEquals(listOf(10_000L, 10_000L, 0L, 10_000L, 10_000L), listOf("dash/init-lo.mp4", "dash/lo-1.m4s", "dash/lo-2.m4s", "dash/init-hi.mp4", "dash/hi-1.m4s").map(cached))
        } finally {
            cache.release()
        }
    }

    @Test
    fun aWidgetFetchesTheMediaOfItsFirstItemAheadUnlessItsCachingLevelIsLow() {
        // startApi already rewrote the first video.mp4 address, so this replaceFirst points the
        // next video at other.m3u8, a single-segment media playlist with no master.
        content.edit("videos.json") { it.replaceFirst("media/video.mp4", "media/hls/other.m3u8") }
        write("hls/other.m3u8", playlist("", "other0.ts"))
        write("hls/other0.ts", ByteArray(100))
        // Widget 2 sets no cachingLevel, so it keeps the widget default.
        run(
            init, sameAddress,
            "view RTNBlazeVideosRowView 1", "prop 1 cachingLevel \"LOW\"", """prop 1 dataSource {"labels": {"value": "highlights"}}""",
            "view RTNBlazeVideosRowView 2", """prop 2 dataSource {"labels": {"value": "interviews"}}""", "wait 6",
        )
        // the LOW widget's video (v1) isn't fetched ahead, the DEFAULT widget's (v2) is
        assertEquals(listOf(0, 1, 1), listOf("hls/master.m3u8", "hls/other.m3u8", "hls/other0.ts").map(::gets))
    }

    /** An fMP4 initialization segment: one track of 8 kHz mono 16-bit PCM ("sowt"). */
    private fun fmp4Init(): ByteArray {
        val matrix = intArrayOf(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
        // The sample entry carries channel count 1, sample size 16 and the 8000 Hz rate shifted
        // into the top 16 bits, matching the PCM the segments hold.
        val sowt = box("sowt", ByteArray(6), 1.toShort(), ByteArray(8), 1.toShort(), 16.toShort(), 0, 8000 shl 16)
        // The sample tables stay empty because each segment's trun describes its own samples.
        val stbl = box("stbl", box("stsd", 0, 1, sowt), box("stts", 0, 0), box("stsc", 0, 0), box("stsz", 0, 0, 0), box("stco", 0, 0))
        // Media timescale 8000 gives one tick per PCM frame, so a 1600-frame sample lasts 0.2 s.
        val mdia = box("mdia", box("mdhd", 0, 0, 0, 8000, 0, 0x55c4.toShort(), 0.toShort()), box("hdlr", 0, 0, "soun", ByteArray(13)), box("minf", box("smhd", 0, 0), stbl))
        val trak = box("trak", box("tkhd", 7, 0, 0, 1, 0, 0, ByteArray(8), 0, 0x1000000, matrix, 0, 0), mdia)
        val mvhd = box("mvhd", 0, 0, 0, 8000, 0, 0x10000, 0x1000000, ByteArray(8), matrix, ByteArray(24), 2)
        // The trex inside mvex sets defaults for track 1, the track the segments' tfhd names.
        return box("ftyp", "iso6", 0, "iso6mp41") + box("moov", mvhd, trak, box("mvex", box("trex", 0, 1, 1, 0, 0, 0)))
    }

    /** Segment [index] of 2 s: ten samples of 1600 frames (silence). */
    private fun fmp4Segment(index: Int): ByteArray {
        // Builds the moof for a given data offset; its size does not depend on the offset's value,
        // which is always one Int.
        val moof = { offset: Int ->
            val trun = box("trun", 0x301, 10, offset, IntArray(20) { if (it % 2 == 0) 1600 else 3200 })
            box("moof", box("mfhd", 0, index + 1), box("traf", box("tfhd", 0x20000, 1), box("tfdt", 0, index * 16_000), trun))
        }
        // Two passes: the first measures the moof, the second writes the data offset as that size
        // plus mdat's 8-byte header, pointing at the first PCM byte.
        return moof(moof(0).size + 8) + box("mdat", ByteArray(32_000))
    }

    /** An MP4 box of [type] holding [parts]: ints, shorts, int arrays, ASCII text and bytes. */
    private fun box(type: String, vararg parts: Any): ByteArray {
        // Numbers become big-endian bytes, ByteBuffer's default order; anything not matched must
        // already be a ByteArray or the cast throws.
        val body = parts.map {
            when (it) {
                is Int -> ByteBuffer.allocate(4).putInt(it).array()
                is Short -> ByteBuffer.allocate(2).putShort(it).array()
                is IntArray -> ByteBuffer.allocate(it.size * 4).apply { it.forEach(::putInt) }.array()
                is String -> it.toByteArray()
                else -> it as ByteArray
            }
        }
        // Size counts the 8-byte header of size and type plus the body, so box("stco", 0, 0) is 8
        // + 4 + 4 = 16 bytes; the type must be four ASCII characters for the header to stay 8
        // bytes.
        val size = 8 + body.sumOf { it.size }
        return body.fold(ByteBuffer.allocate(8).putInt(size).put(type.toByteArray()).array()) { all, part -> all + part }
    }
}
