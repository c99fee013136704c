package app.models.parcel

/**
 * Matches a playable item to what the player can show of it.
 */
object RatioMatcher {
    /** The captions state of [source], null when it has no captions. */
    fun captionAvailabilityOf(source: MediaSource): CaptionState? = source.captionState
}
