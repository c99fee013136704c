package com.ixsafen.blazesdk.features.stories.players.ui

import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import models.AllowUserInteraction
import models.BlockUserInteraction
import app.models.parcel.SealedModelBase

/**
 * FlowCollector that shows or hides the user-interaction blocking view for each
 * emitted [SealedModelBase] ([BlockUserInteraction] / [AllowUserInteraction]).
 */
internal class BlockUserInteractionCollector(
    private val fragment: StoriesPlayerFragment,
) : FlowCollector<SealedModelBase> {

    override suspend fun emit(value: SealedModelBase) {
        val binding = fragment.requireBinding()
        when (value) {
            // The listener is replaced on every block emission.
            BlockUserInteraction -> {
                binding.blazeStoriesBlockUserInteraction.visibility = View.VISIBLE
                binding.blazeStoriesBlockUserInteraction.setOnClickListener {
                    // Consumes clicks so they don't reach the views below
                }
            }

            AllowUserInteraction -> {
                // GONE rather than INVISIBLE, so the view no longer takes touches.
                binding.blazeStoriesBlockUserInteraction.visibility = View.GONE
            }
        }
    }
}
