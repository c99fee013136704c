package com.ixsafen.blazesdk.features.videos.players.ui

import kotlinx.coroutines.CoroutineScope
import player.PlayButtonState

/**
 * Passes [item] to the pager adapter for the current page, if the view is available.
 */
class ItemSelectCollector(
    private val owner: VideoPlayerFragment,
    private val item: PlayButtonState
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        val playbackState = owner.playbackState
        if (!owner.isViewAvailable()) return
        // Skipped without a view or with a null adapter.
        owner.pagerAdapter?.updatePlayButtonState(item, playbackState.viewPager.currentItem)
    }
}
