package com.ixsafen.blazesdk.players.models.enums

/** Why a media3 player moved to another item; [value] is its `Player.MEDIA_ITEM_TRANSITION_REASON_*`. */
enum class MediaItemTransitionReason(val value: Int) {
    REPEAT(0),
    AUTO(1),
    SEEK(2),
    PLAYLIST_CHANGED(3),
}
