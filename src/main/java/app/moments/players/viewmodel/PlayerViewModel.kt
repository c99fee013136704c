package app.moments.players.viewmodel

/**
 * The player's page states.
 */
object PlayerViewModel {
    /** Whether a page shows its player (once it renders) or its preview image. */
    data class PlayerSnapshot(
        val isPlayerVisible: Boolean,
        val isPreviewVisible: Boolean,
    )
}
