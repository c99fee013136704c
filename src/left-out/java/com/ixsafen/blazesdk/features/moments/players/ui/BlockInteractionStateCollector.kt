package com.ixsafen.blazesdk.features.moments.players.ui

import android.view.View
import parcel.BlockInteractionHidden
import parcel.BlockInteractionShown
import app.models.parcel.SealedModelBase

/**
 * Shows or hides the overlay that blocks user interaction with the
 * moments player, depending on the emitted state.
 */
internal class BlockInteractionStateCollector(
    private val host: MomentsPlayerFragment,
) {

    suspend operator fun invoke(state: SealedModelBase) {

        // Only the two states below are handled; any other state leaves the overlay as it is.
        when (state) {
            BlockInteractionShown -> {
                val blockInteractionView = host.binding.blazeMomentsBlockUserInteraction
                blockInteractionView.visibility = View.VISIBLE
                // An empty listener makes the overlay swallow taps.
                blockInteractionView.setOnClickListener { }
            }
            BlockInteractionHidden -> {
                val blockInteractionView = host.binding.blazeMomentsBlockUserInteraction
                // The click listener stays set while hidden, and showing the overlay again sets it
                // anew.
                blockInteractionView.visibility = View.GONE
            }
        }
    }

}
