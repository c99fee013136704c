package com.ixsafen.blazesdk.features.moments.players.ui

import com.ixsafen.blazesdk.closed_captions.models.ui.CaptionType

/**
 * On each emission, releases the players of the current page and then
 * stops the neighbouring ones, if the host may control its players.
 */
internal class PageChangeCollector(
    private val host: MomentsPlayerFragment,
) {

    suspend operator fun invoke(captionType: CaptionType) {

        with(host) {
            // Returning here skips both release and stop for this emission.
            if (!canControlPlayers()) {
                return
            }

            // Release runs before neighbours are stopped; each call reads the current page on its
            // own.
            adapter?.releasePlayers(binding.viewPager.currentItem)
            adapter?.stopNeighborPlayers(binding.viewPager.currentItem)
        }

    }

}
