package com.ixsafen.blazesdk.features.videos.players.ui

/**
 * Asks the pager adapter of [VideoPlayerFragment] to update the pages around the current one.
 */
class PageChangeSyncCollector(
    private val owner: VideoPlayerFragment
) : suspend () -> Unit {

    override suspend operator fun invoke() {
        // Read once so both adapter calls use the same index.
        val current = owner.playbackState.viewPager.currentItem
        owner.pagerAdapter?.preloadAdjacentPages(current)
        owner.pagerAdapter?.resetAdjacentPlayers(current)
    }
}
