/*
 * Maps a moments playback configuration to its UI model, carrying over only the loop behavior.
 */
package lornerel

import com.ixsafen.blazesdk.features.moments.models.configuration.BlazeMomentsPlaybackConfiguration
import com.ixsafen.blazesdk.features.moments.models.ui.MomentsPlaybackUiModel

fun BlazeMomentsPlaybackConfiguration.toUiModel(): MomentsPlaybackUiModel = MomentsPlaybackUiModel(loopBehavior)
