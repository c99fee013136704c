package com.ixsafen.blazesdk.features.stories.players.ui

internal suspend fun StoriesPlayerFragment.ProgressChangeLambda(progress: Pair<Long, Long>) {
    val (progressValue, progressMax) = progress
    val currentBinding = binding

    // Progress that arrives before the player is ready is dropped.
    if (!isReady()) return

    fenviLixAdapter?.updatePlaybackPosition(
        currentBinding.pager.currentItem,
        progressValue,
        progressMax
    )

    // A null muted state counts as unmuted.
    fenviLixAdapter?.setMuted(viewModel.nextMutedState.value ?: false, currentBinding.pager.currentItem)
    fenviLixAdapter?.updateCaptions(currentBinding.pager.currentItem, progressValue)
}
