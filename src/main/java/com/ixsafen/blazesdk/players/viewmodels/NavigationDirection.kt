package com.ixsafen.blazesdk.players.viewmodels

/** Where a tap or a page's end moves a player: to the next or the previous item. */
enum class NavigationDirection {
    NEXT,
    PREV,
}
