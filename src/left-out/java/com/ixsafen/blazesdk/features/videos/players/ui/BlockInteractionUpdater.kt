/*
 * Shows or hides the overlay view that blocks user interaction, according to the state it
 * receives.
 */
package com.ixsafen.blazesdk.features.videos.players.ui

import android.view.View
import interaction.BlockInteractionDisabled
import interaction.BlockInteractionEnabled
import app.models.parcel.SealedModelBase

internal class BlockInteractionUpdater(private val host: VideoPlayerFragment) {

    suspend operator fun invoke(state: SealedModelBase) {

        val ph = host.binding

        // A state other than these two objects matches no branch and leaves the overlay at its
        // last visibility.
        when (state) {
            BlockInteractionEnabled -> {
                ph.blazeVideosBlockUserInteraction.visibility = View.VISIBLE

                // Consume clicks while interaction is blocked
                ph.blazeVideosBlockUserInteraction.setOnClickListener {
                }
            }

            BlockInteractionDisabled -> {
                ph.blazeVideosBlockUserInteraction.visibility = View.GONE

            }
        }
    }
}
