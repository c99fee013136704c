package com.ixsafen.blazesdk.players.models.enums

/**
 * An action the SDK sends to the open player activities; each activity acts on the ones it
 * answers to (BasePlayerActivity.isDismissAction).
 */
enum class PlayerActionType {
    DISMISS_STORIES_PLAYER,
    DISMISS_MOMENTS_PLAYER,
    DISMISS_VIDEOS_PLAYER,
}
