/*
 * Collects the view model's caption types only while the owner's lifecycle is at least STARTED,
 * and hands each one to CaptionSeekCollector.
 */
package com.ixsafen.blazesdk.features.videos.players.ui

import androidx.lifecycle.flowWithLifecycle
import com.ixsafen.blazesdk.features.videos.players.viewmodels.VideoPlayerViewModel
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects [VideoPlayerViewModel.captionTypes] with [CaptionSeekCollector], bound to the
 * lifecycle of [PlayerUiFragment]'s lifecycle owner.
 */
class CaptionFlowCollector(
    private val owner: PlayerUiFragment
) : suspend () -> Unit {

    override suspend operator fun invoke() {
        // The cast throws ClassCastException if the fragment's view model is any other type.
        val viewModel = owner.viewModel as VideoPlayerViewModel
        viewModel.captionTypes
            .flowWithLifecycle(owner.lifecycleOwner.lifecycle)
            .collectLatest(CaptionSeekCollector(owner))
    }
}
