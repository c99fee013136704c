/*
 * Rebinds the pager's current page to each new UI state, and skips the update until the player
 * reports ready.
 */
package com.ixsafen.blazesdk.features.videos.players.ui

import playerstate.PlayerUiState

internal class ItemUpdateHandler(private val host: VideoPlayerFragment) {

    suspend operator fun invoke(item: PlayerUiState) {
        if (!host.isPlayerReady()) return
        val ph = host.binding
        host.pagerAdapter?.bindPlayableAt(ph.viewPager.currentItem, item)
    }
}
