package com.ixsafen.blazesdk.features.videos.players.ui

import kotlinx.coroutines.CoroutineScope

/** Turns the pager back to the page of the video that played, which stays ended there. */
internal class ScrollToCurrentItemCoroutine(private val host: VideoPlayerFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        host.binding.viewPager.setCurrentItem(host.viewModel.currentPage, true)
    }
}
