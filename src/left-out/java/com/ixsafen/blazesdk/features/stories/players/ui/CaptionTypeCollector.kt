package com.ixsafen.blazesdk.features.stories.players.ui

import com.ixsafen.blazesdk.closed_captions.models.ui.CaptionType
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector that, on each emitted [CaptionType], releases the adjacent pages and
 * preloads the neighbors of the current item.
 */
internal class CaptionTypeCollector(
    private val fragment: StoriesPlayerFragment,
) : FlowCollector<CaptionType> {

    override suspend fun emit(value: CaptionType) {
        with(fragment) {
            if (!isViewAlive()) return
            // Releasing first means the preload starts fresh instead of reusing pages prepared
            // before this caption type arrived.
            adapter?.releaseAdjacent(requireBinding().viewPager.currentItem)
            adapter?.preloadNeighbors(requireBinding().viewPager.currentItem)
        }
    }
}
