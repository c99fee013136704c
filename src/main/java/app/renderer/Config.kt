package app.renderer

import androidx.media3.exoplayer.SeekParameters
import com.ixsafen.blazesdk.players.contracts.VideoType

/**
 * Playback settings are immutable, so use copy() to make a variant.
 */
data class Config(
    val loopVideos: Boolean,
    val dominantVideoType: VideoType,
    val seekParameters: SeekParameters,
)
