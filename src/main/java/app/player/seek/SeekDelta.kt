package app.player.seek

/**
 * A double-tap seek of the videos player, with the milliseconds its seek session has moved so far
 * in its direction.
 */
sealed interface SeekDelta {
    val accumulatedMs: Long
}
