package com.ixsafen.blazesdk.features.moments.players.ui

import app.moments.players.viewmodel.PlayerControlsState

/**
 * Passes the captured player controls state to the adapter for the
 * current page, if the host may control its players.
 */
internal class ItemVisibilityCollector(
    private val host: MomentsPlayerFragment,
    private val item: PlayerControlsState,
) {

    suspend operator fun invoke() {

        val binding = host.binding

        if (host.canControlPlayers()) {
            // This local page index shadows the property; the qualified name below refers to the
            // captured controls state.
            val item = binding.viewPager.currentItem
            host.adapter?.setPlayerControlsState(this@ItemVisibilityCollector.item, item)
        }

    }

}
