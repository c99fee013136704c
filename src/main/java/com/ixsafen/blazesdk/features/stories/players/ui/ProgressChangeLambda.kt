/*
 * Pushes one progress update to the adapter for the pager's current page: the value and max, the
 * current mute state, and captions for that position.
 */
package com.ixsafen.blazesdk.features.stories.players.ui

internal suspend fun StoriesPlayerFragment.ProgressChangeLambda(progress: Pair<Long, Long>) {
    val (progressValue, progressMax) = progress
    val currentBinding = binding

    // When isReady() is false, nothing reaches the adapter.
    if (!isReady()) return

    fenviLixAdapter?.onSetProgress(
        currentBinding.pager.currentItem,
        progressValue,
        progressMax
    )

    fenviLixAdapter?.onSetMuted(viewModel.isMuted.value, currentBinding.pager.currentItem)
    fenviLixAdapter?.onUpdateCaptions(currentBinding.pager.currentItem, progressValue)
}
