package com.ixsafen.blazesdk.delegates.models

/**
 * What a player's broadcast tells its source's delegate.
 */
enum class PlayerBroadcastEventType {
    DATA_LOAD_STARTED,
    DATA_LOAD_COMPLETE,
    PLAYER_DID_APPEAR,
    PLAYER_DID_DISMISS,
    PLAYER_EVENT,
    TRIGGER_CTA,
    TRIGGER_CUSTOM_ACTION_BUTTON,
}
