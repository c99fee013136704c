/*
 * Forwards every value from the view model's caption preferences second source flow into the given
 * collector until that flow ends.
 */
package com.ixsafen.blazesdk.players.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import player.PlayerViewModel

suspend fun CaptionsFlowCollector(
    collector: FlowCollector<Any?>,
    viewModel: PlayerViewModel,
) {
    collector.emitAll(viewModel.captionPreferences.secondSourceFlow())
}
