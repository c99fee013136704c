/*
 * Turns each player state into reactions on the fragment, and runs inside fragment.run so its
 * binding, view model and current player are used directly. Each call first reports buffering for
 * the pager's current page when the ad tag is actualized. It then branches on the state: it can
 * start playback, send ad-complete tracking, exit, hide the player or handle a scheduled stream.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import com.ixsafen.blazesdk.ads.custom_native.BlazeGoogleCustomNativeAdsHandler
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeTrackingPixel
import com.ixsafen.blazesdk.players.models.PlayerExitSource
import com.ixsafen.blazesdk.players.models.enums.PlayerState
import com.ixsafen.blazesdk.shared.BlazeSDK
import app.models.parcel.CueStyle
import player.PlayerScheduledEvent
import utils.PiPController

internal class PlayerStateHandler(
    private val fragment: MomentsPlayerFragment,
) {

    suspend operator fun invoke(state: PlayerState) = fragment.run {
        if (isAdTagActualized()) {
            // Only STATE_BUFFERING passes true, so any later state, such as PLAYING, reports
            // buffering as over.
            currentPlayer?.onBufferingStateChanged(binding.momentsPager.currentItem, state == PlayerState.STATE_BUFFERING)
        }

        when (state) {
            PlayerState.STATE_PLAYING -> onPlaybackStarted()
            PlayerState.STATE_READY -> {}
            PlayerState.STATE_BUFFERING -> {}
            PlayerState.STATE_IDLE -> {}
            PlayerState.STATE_ENDED -> {
                // Retrieving model to provide ad pixels
                if (viewModel.currentItem?.cueStyle is CueStyle.Video && viewModel.currentMediaPosition == 0) {
                    val adTracker = viewModel.customNativeAdTracker
                    val adModel = adTracker.adModel
                    // Tracking runs only when an ad model is loaded. The pixel is sent only if
                    // getPixel finds one for page complete, but the handler event is sent even
                    // without a pixel.
                    if (adModel != null) {
                        adTracker.getPixel(BlazeTrackingPixel.PixelAdsEvents.AD_PAGE_COMPLETE)?.let { adTracker.sendPixel(it) }
                        BlazeSDK.googleCustomNativeAdsHandler?.onAdEvent(
                            BlazeGoogleCustomNativeAdsHandler.EventType.AD_PAGE_COMPLETE,
                            adModel,
                        )
                    }
                }
            }
            PlayerState.STATE_EXPIRED -> exitPlayer(PlayerExitSource.ASSETS_EXPIRY)
            PlayerState.STATE_LOADED -> currentPlayer?.hidePlayer(binding.momentsPager.currentItem)
            PlayerState.STATE_UPCOMING -> currentPlayer?.hidePlayer(binding.momentsPager.currentItem)
            PlayerState.STATE_SCHEDULED -> {
                // With no context, the scheduled state is ignored.
                context?.let {
                    // When picture-in-picture is possible, the player stays visible and only the
                    // scheduled playlist is refreshed.
                    if (PiPController.canBePictureInPicture(it)) {
                        viewModel.updateScheduledPlaylistIfNeeded()
                    } else {
                        currentPlayer?.hidePlayer(binding.momentsPager.currentItem)
                        // Hand over the pending flag and reset it
                        viewModel.pendingState.post(viewModel.pendingStateFlag.getAndSet(false))
                        viewModel.onEvent(PlayerScheduledEvent)
                    }
                }
            }
        }
    }
}
