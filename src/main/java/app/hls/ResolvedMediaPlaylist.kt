/*
 * Holds a parsed HLS media playlist with its source URI and bitrate.
 */
package app.hls

import android.net.Uri
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist

data class ResolvedMediaPlaylist(
    val mediaPlaylist: HlsMediaPlaylist,
    val playlistUri: Uri,
    val bitrate: Int,
)
