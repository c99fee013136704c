package com.ixsafen.blazesdk.features.videos.models.configuration

import androidx.annotation.Keep

/**
 * How the videos player opens and plays.
 *
 * @property multiAspectRatio Whether videos keep their own aspect ratio.
 * @property shouldOpenOnLandscape Whether the player opens in landscape.
 * @property pip Picture-in-picture settings.
 */
@Keep
data class BlazeVideosPlaybackConfiguration(
    var multiAspectRatio: Boolean = false,
    var shouldOpenOnLandscape: Boolean = false,
    val pip: BlazeVideosPipConfiguration = BlazeVideosPipConfiguration()
)

/**
 * @property enterPipOnAppBackground Whether playing video goes to picture-in-picture when the
 * app goes to the background.
 */
@Keep
data class BlazeVideosPipConfiguration(var enterPipOnAppBackground: Boolean = false)
