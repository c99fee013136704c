/*
 * Applies one pair to the view model for a media source fixed at construction, passing the flag
 * true.
 */
package com.ixsafen.blazesdk.features.videos.players.viewmodels

import app.models.parcel.MediaSource
import kotlin.Pair

internal class PairUpdateJob(
    private val viewModel: VideoPlayerViewModel,
    private val playerState: MediaSource,
    private val pairValue: Pair<*, *>,
) {
    suspend fun run() {
        viewModel.applyPairState(playerState, pairValue, true)
    }
}
