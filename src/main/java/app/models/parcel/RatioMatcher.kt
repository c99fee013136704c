package app.models.parcel

import app.media2.RenditionsModel
import com.ixsafen.blazesdk.players.contracts.VideoType
import playables.Captionable
import playables.captionable

/** Which captions a page offers. */
object RatioMatcher {
    fun captionAvailability(playable: MediaSource): Captionable? = playable.captionable()

    /** The type most of [sources] are: live when more than half are live. */
    fun mediaTypeOf(sources: List<MediaSource>): VideoType =
        if (sources.count { it.isLive } * 2 > sources.size) VideoType.LIVE else VideoType.VOD

    /** A video's state at the stream and poster renditions chosen for its aspect ratio. */
    fun buildRatioState(contentRendition: RenditionsModel, posterRendition: RenditionsModel): MediaSource.PlayableMedia =
        MediaSource.PlayableMedia.Resolved(contentRendition, posterRendition)
}
