/*
 * Turns each player-state emission into side effects on the stories fragment, and does nothing
 * once the fragment's view is gone. While the view is alive, every emission first sets the
 * progress indicator on the current pager page. After that, only some states do more: expired
 * assets exit the player, finished states hide the overlay, a finish-back records ad completion
 * and may advance, and an error either dismisses the stories or refreshes them.
 */
package com.ixsafen.blazesdk.features.stories.players.ui

import appstate.AppStateChecker
import com.ixsafen.blazesdk.ads.custom_native.BlazeGoogleCustomNativeAdsHandler
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeTrackingPixel
import com.ixsafen.blazesdk.players.models.PlayerExitSource
import com.ixsafen.blazesdk.players.models.enums.PlayerState
import com.ixsafen.blazesdk.players.viewmodels.PlayerNavigation
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.flow.FlowCollector
import app.models.parcel.CueStyle
import player.PlayerEvent
import app.auth.util.ActivityInfoUtils

/**
 * FlowCollector that routes each [PlayerState] emission to the matching action on
 * the stories player fragment (adapter, view model, exit and navigation).
 */
internal class PlayerStateCollector(
    private val fragment: StoriesPlayerFragment,
) : FlowCollector<PlayerState> {

    override suspend fun emit(value: PlayerState) {
        with(fragment) {
            val binding = requireBinding()
            if (!isViewAlive()) {
                return
            }

            // This runs for every state, so only STATE_BUFFERING passes true. Any later state,
            // such as STATE_PLAY, passes false and hides the indicator.
            adapter?.setProgressVisible(binding.viewPager.currentItem, value == PlayerState.STATE_BUFFERING)

            when (value) {
                PlayerState.STATE_BUFFERING,
                PlayerState.STATE_LOADING,
                PlayerState.STATE_PAUSED,
                PlayerState.STATE_PLAY,
                -> {
                    // Handled above for all states
                }

                PlayerState.STATE_ALL_ASSETS_EXPIRED -> {
                    exitPlayer(PlayerExitSource.ASSETS_EXPIRY)
                }

                PlayerState.STATE_VIDEO_FINISHED -> {
                    adapter?.hideOverlay(binding.viewPager.currentItem)
                }

                PlayerState.STATE_VIDEO_FINISHED_NEXT -> {
                    adapter?.hideOverlay(binding.viewPager.currentItem)
                }

                // Ad-complete tracking runs only when the current cue is a Video and the tracker
                // holds an ad model. If no AD_PAGE_COMPLETE pixel exists, only the handler event
                // fires.
                PlayerState.STATE_VIDEO_FINISHED_BACK -> {
                    val viewModel = viewModel
                    val pixelModel = viewModel.currentMediaSource()?.model
                    if (pixelModel is CueStyle.Video) {
                        val tracker = viewModel.customNativeAdTracker
                        tracker.adModel?.let { ad ->
                            tracker.getTrackingPixel(BlazeTrackingPixel.PixelAdsEvents.AD_PAGE_COMPLETE)?.let {
                                tracker.sendPixel(it)
                            }
                            BlazeSDK.googleCustomNativeAdsHandler?.onAdEvent(
                                BlazeGoogleCustomNativeAdsHandler.EventType.AD_PAGE_COMPLETE,
                                ad,
                            )
                        }
                    }

                    // The ad tracking above has already run, so in the background only the move to
                    // NEXT is skipped. A null application makes the comparison false, and
                    // navigation goes ahead.
                    if (BlazeSDK.application?.let { AppStateChecker.isAppInBackground(it) } == true) {
                        return
                    }
                    viewModel.requestNavigation(PlayerNavigation.NEXT)
                }

                PlayerState.STATE_ERROR -> {
                    // A detached fragment with no context ignores the error.
                    val ctx = context ?: return
                    if (ActivityInfoUtils.isTablet(ctx)) {
                        viewModel.dismissStories()
                    } else {
                        adapter?.hideOverlay(binding.viewPager.currentItem)
                        // getAndSet publishes the pending flag and clears it. A second error in a
                        // row therefore publishes false unless something sets the flag again.
                        viewModel.refreshState.value = viewModel.shouldRefresh.getAndSet(false)
                        viewModel.refreshEvents(PlayerEvent)
                    }
                }
            }
        }
    }
}
