package app.moments.players.viewmodel

/**
 * A page's play button: whether playing is asked for, and whether the controls overlay shows.
 */
data class PlayerControlsState(
    val isPlayRequested: Boolean,
    val showControls: Boolean,
)
