/*
 * Enumerates the seven kinds of entry a player can be opened from.
 */
package com.ixsafen.blazesdk.players.models

/** What opened a player. */
enum class PlayerStartSource {
    WIDGET,
    WIDGET_AUTO_PLAY,
    NOTIFICATION,
    INLINE,
    DEEPLINK,
    FRONT_CTR,
    MOMENTS_CONTAINER,
}
