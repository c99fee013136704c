/*
 * Applies a player snapshot to the page the pager currently shows, and does nothing until the
 * fragment reports its adapter ready.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import app.moments.players.viewmodel.PlayerViewModel

internal class FlowItemCollector(
    private val owner: MomentsPlayerFragment,
) {
    suspend operator fun invoke(item: PlayerViewModel.PlayerSnapshot) {
        val binding = owner.binding
        if (owner.isAdapterReady()) {
            owner.adapter?.updatePreviewState(binding.viewPager.currentItem, item)
        }
    }
}
