/*
 * Passes a start and end pair to the adapter for the pager's current page, and does nothing while
 * the adapter isn't ready.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

internal class PageChangeCollector2(
    private val owner: MomentsPlayerFragment,
) {
    suspend operator fun invoke(range: Pair<Long, Long>) {
        val (start, end) = range
        if (!owner.isAdapterReady()) return
        val binding = owner.binding
        owner.adapter?.bindPlayerAndPreload(binding.viewPager.currentItem, start, end)
        // Captions are synced from start alone.
        owner.adapter?.syncCaptions(binding.viewPager.currentItem, start)
    }
}
