package app.playerstate

/** What a stories page shows of its media. */
sealed class FenviLixEvent {
    /** The player (a video playing) and the preview image (before it plays, or an image page). */
    data class ShouldShowPlayerState(val showPlayer: Boolean, val showPreview: Boolean) : FenviLixEvent()
}
