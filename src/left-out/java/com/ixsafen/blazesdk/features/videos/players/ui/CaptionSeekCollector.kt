package com.ixsafen.blazesdk.features.videos.players.ui

import com.ixsafen.blazesdk.closed_captions.models.ui.CaptionType

/**
 * Handles a single [CaptionType] emission collected by [CaptionFlowCollector].
 *
 * Does nothing while the view is unavailable; otherwise asks the pager adapter to update the
 * pages around the current one.
 */
class CaptionSeekCollector(
    private val owner: PlayerUiFragment
) : suspend (CaptionType) -> Unit {

    override suspend operator fun invoke(captionType: CaptionType) {
        // Without a view there are no pages to update, so the emission is dropped.
        if (!owner.isViewAvailable()) return
        owner.pagerAdapter?.preloadAdjacentPages(owner.playbackState.viewPager.currentItem)
        // Preload runs before reset for the same page index; a null adapter skips both.
        owner.pagerAdapter?.resetAdjacentPlayers(owner.playbackState.viewPager.currentItem)
    }
}
