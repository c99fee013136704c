package app.models.parcel

import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import com.ixsafen.blazesdk.players.contracts.VideoType

/**
 * Matches a playable item to what the player can show of it.
 */
object RatioMatcher {
    /** The captions state of [source], null when it has no captions. */
    fun captionAvailabilityOf(source: MediaSource): CaptionState? = source.captionState

    /** The type most of [sources] are: live when more than half are live videos. */
    fun mediaTypeOf(sources: List<MediaSource>): VideoType =
        if (sources.count { (it as? VideoModel)?.isLive == true } * 2 > sources.size) VideoType.LIVE else VideoType.VOD
}
