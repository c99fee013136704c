package app.models.parcel

import com.ixsafen.blazesdk.ads.models.ui.BlazeBannerAdInfo

/**
 * A story as the stories player's pager shows it: its pages ([playables], also read as [pages])
 * and the one it shows now.
 */
data class PlayableStory(
    val id: String,
    val playables: List<MediaSource>,
    val currentPlayable: MediaSource?,
    val adsConfig: BlazeBannerAdInfo? = null,
) {
    val pages: List<MediaSource> get() = playables
}
