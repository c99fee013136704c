package com.ixsafen.blazesdk.players.models.enums

/** What the videos player's view model tells its host of the playback and the captions. */
enum class PlayerStatus {
    STATE_READY,
    STATE_BUFFERING,
    STATE_FINISH,
    STATE_SHOW_CONTROLS,
    STATE_CLOSE_CAPTIONS_MANUALLY,
    STATE_CLOSE_CAPTIONS_AUTO,
    STATE_CLOSE_CAPTIONS_ERROR,
    STATE_ITEMS_AFTER_CAPTIONS_ERROR,
    STATE_ASSETS_EXPIRED,
}
