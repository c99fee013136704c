package com.ixsafen.blazesdk.features.moments.players.ui

/**
 * Releases the players of the current page, then stops the
 * neighbouring ones, both for the page index read at the start.
 */
internal class AdjacentPagePreloader(
    private val host: MomentsPlayerFragment,
) {

    suspend operator fun invoke() {

        with(host) {
            // Read once so both calls target the same page even if the pager moves between them.
            val savedIndex = binding.viewPager.currentItem

            adapter?.releasePlayers(savedIndex)
            adapter?.stopNeighborPlayers(savedIndex)
        }

    }

}
