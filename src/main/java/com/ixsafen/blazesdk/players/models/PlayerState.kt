package com.ixsafen.blazesdk.players.models

/**
 * What a player's analytics read of its session: what opened it, how its current item was reached
 * ([seekPoint]), what closed it, and its orientation.
 */
data class PlayerState(
    var startSource: PlayerStartSource? = null,
    var seekPoint: SeekPoint? = null,
    var exitSource: PlayerExitSource? = null,
    var screenOrientation: PlayerOrientation? = null,
    var defaultScreenOrientation: PlayerOrientation? = null,
    var orientationChangeSource: OrientationChangeSource? = null,
) {
    /** How the player reached the item it plays. */
    enum class SeekPoint {
        SWIPE,
        SKIP,
        AUTO_SKIP,
        APP_FOREGROUND,
        VIEWING_MODE_TRANSITION,
    }
}
