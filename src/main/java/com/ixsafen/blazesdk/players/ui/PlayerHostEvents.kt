package com.ixsafen.blazesdk.players.ui

/**
 * What a player's host view tells the activity that holds it.
 */
interface PlayerHostEvents {
    /** The player closed itself: the activity finishes. */
    fun onPlayerDismissed()
}
