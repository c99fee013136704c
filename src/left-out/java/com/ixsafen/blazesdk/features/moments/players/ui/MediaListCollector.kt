/*
 * Reacts to each emitted moments list. It prepares the view model's player once, binds or unbinds
 * that player on the renderer bridge, refreshes the pager items, and reveals the pager the first
 * time. An empty list is ignored entirely, so neither the player nor the pager changes.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import android.view.View
import androidx.media3.exoplayer.SeekParameters
import content.ContentMapper
import core.PlayerRendererBridgeImpl
import utils.checkServicesStatus
import analytics.MomentsPlayerViewModel

class MediaListCollector(
    private val outer: MomentsPlayerFragment
) : suspend (List<Any?>) -> Unit {

    override suspend fun invoke(list: List<Any?>) {
        if (list.isEmpty()) return
        val playable = ContentMapper.toPlayable(list)
        // A player is prepared only while none exists. isAvailable is true only with a non-null
        // context whose checkServicesStatus returns 0, so a detached outer prepares with false.
        if ((outer.viewModel as MomentsPlayerViewModel).player == null) {
            val viewModel = outer.viewModel as MomentsPlayerViewModel
            val context = outer.context
            val isAvailable = context != null && checkServicesStatus(context) == 0
            viewModel.preparePlayer(true, isAvailable, playable, SeekParameters.CLOSEST_SYNC)
        }
        val player = (outer.viewModel as MomentsPlayerViewModel).player
        if (player != null) {
            (outer.playerRendererBridge as PlayerRendererBridgeImpl).attachPlayer(player)
        } else {
            outer.playerRendererBridge.detachPlayer()
        }
        outer.pagerAdapter?.submitItems(list, null)
        // Items are resubmitted on every list, but the jump to currentIndex, made without
        // animation, happens only once.
        if (outer.isPagerShown) return
        val binding = outer.binding
        binding.blazeMomentsViewPager.setCurrentItem((outer.viewModel as MomentsPlayerViewModel).currentIndex, false)
        binding.blazeMomentsViewPager.visibility = View.VISIBLE
        outer.isPagerShown = true
    }
}
