/*
 * Checks how MediaSourceDetector picks HLS, DASH or progressive from a URL's ending or a MIME type
 * hint.
 */
package player.exo

import android.net.Uri
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaSourceDetectorTest {
    @Test
    fun theSourceTypeComesFromTheUrlsEndingOrTheHint() {
        // The .m3u8 ending matches regardless of case.
        assertTrue(MediaSourceDetector.isHlsSource("http://127.0.0.1/live/index.M3U8", null))
        assertTrue(MediaSourceDetector.isHlsSource("http://127.0.0.1/live", "application/x-mpegURL"))
        // A query string after .m3u8 means the URL no longer ends with it, so without a hint it is
        // not HLS.
        assertFalse(MediaSourceDetector.isHlsSource("http://127.0.0.1/live.m3u8?token=1", null))
        assertTrue(MediaSourceDetector.isDashSource("http://127.0.0.1/vod/manifest.mpd", null))
        assertTrue(MediaSourceDetector.isDashSource("http://127.0.0.1/vod", "application/dash+xml"))
        assertTrue(MediaSourceDetector.isProgressiveSource(Uri.parse("http://127.0.0.1/a"), "video/webm"))
        // Without a hint, even an .mp4 ending is not taken as progressive.
        assertFalse(MediaSourceDetector.isProgressiveSource(Uri.parse("http://127.0.0.1/a.mp4"), null))
    }
}
