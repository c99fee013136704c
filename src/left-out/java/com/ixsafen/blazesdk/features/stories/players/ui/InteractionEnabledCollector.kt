package com.ixsafen.blazesdk.features.stories.players.ui

import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector that applies each emitted `Boolean` (interaction-enabled state) to the
 * pager, the bottom sheet and every page.
 */
internal class InteractionEnabledCollector(
    private val fragment: StoriesPlayerFragment,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        with(fragment) {
            if (!isViewAlive()) return
            val binding = requireBinding()

            // One flag drives pager swiping, sheet dragging and every page, keeping them in
            // agreement.
            binding.viewPager.isUserInputEnabled = value
            bottomSheetBehavior?.isDraggable = value
            runOnEachPage(PageSelectionLambda(fragment, binding, value))
        }
    }
}
