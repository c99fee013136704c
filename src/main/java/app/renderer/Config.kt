/*
 * Holds the player renderer's settings for looping, the dominant video type and seeking.
 */
package app.renderer

import androidx.media3.exoplayer.SeekParameters

data class Config(
    val loopVideos: Boolean,
    val dominantVideoType: DominantVideoType,
    val seekParameters: SeekParameters,
)
