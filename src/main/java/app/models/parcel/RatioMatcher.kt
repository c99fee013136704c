package app.models.parcel

import playables.Captionable
import playables.captionable

/** Which captions a page offers. */
object RatioMatcher {
    fun captionAvailability(playable: MediaSource): Captionable? = playable.captionable()
}
