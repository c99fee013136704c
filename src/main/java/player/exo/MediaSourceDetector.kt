package player.exo

import android.net.Uri

import androidx.media3.common.MimeTypes

import java.io.File


internal object MediaSourceDetector {
    private val DASH_MIME_TYPES = setOf("application/dash+xml")
    private val HLS_MIME_TYPES = setOf("video/hls", "video/x-mpegURL", "audio/x-mpegURL", "application/x-mpegURL")
    private val PROGRESSIVE_MIME_TYPES = setOf("video/mp4", "audio/mp4", "audio/ac4")

    /**
     * The extension check ignores case and looks only at the end of the URI string. MIME hints
     * must match a set entry exactly, case included.
     */
    fun isDashSource(uri: String, hint: String?) = uri.endsWith(".mpd", ignoreCase = true) || hint != null && DASH_MIME_TYPES.contains(hint)
    fun isHlsSource(uri: String, hint: String?) = uri.endsWith(".m3u8", ignoreCase = true) || hint != null && HLS_MIME_TYPES.contains(hint)
    /**
     * && binds tighter than ||, so a null hint skips straight to the local file check.
     */
    fun isProgressiveSource(source: Uri, hint: String?) = hint != null && (PROGRESSIVE_MIME_TYPES.contains(hint) || MimeTypes.isVideo(hint)) || isExistingLocalFile(source)
    /**
     * The URI's full path is used as the file path. A URI without one is never
     * treated as a local file.
     */
    private fun isExistingLocalFile(source: Uri): Boolean = source.path?.let {
        File(it).length() > 0
    } ?: false
}
