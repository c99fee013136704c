package app.models.parcel

/**
 * An item a player's pages play, known by its [id]. [captionState] is null for an item without
 * captions.
 */
interface MediaSource {
    val id: String
    val captionState: CaptionState? get() = null
}

/** Whether an item's captions are shown ([isAvailableOn]) or available but off. */
data class CaptionState(val isAvailableOn: Boolean)
