package com.ixsafen.blazesdk.features.videos.players.ui

import kotlinx.coroutines.CoroutineScope

/**
 * Passes [visible] to the pager adapter for the current page, if the view is available.
 */
class VisibilityCollector(
    private val owner: VideoPlayerFragment,
    private val visible: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        val playbackState = owner.playbackState
        // The page index is read before this check but used only after it passes.
        if (!owner.isViewAvailable()) return
        // A null adapter makes this a no-op.
        owner.pagerAdapter?.updateVisibilityAt(visible, playbackState.viewPager.currentItem)
    }
}
