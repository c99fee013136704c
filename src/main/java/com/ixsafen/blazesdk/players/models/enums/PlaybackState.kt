package com.ixsafen.blazesdk.players.models.enums

/** A media3 player's playback state; [value] is its `Player.STATE_*`. */
enum class PlaybackState(val value: Int) {
    STATE_IDLE(1),
    STATE_BUFFERING(2),
    STATE_READY(3),
    STATE_ENDED(4),
}
