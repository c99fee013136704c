/*
 * Reacts to each player status by updating the current pager page, the pager position or the
 * host's view model. Every status first passes a buffering flag to the current page once the
 * player is ready; the when then handles end of playback, captions errors and closures, asset
 * expiry and showing controls. On finish the pager moves forward, or at the last page it either
 * invokes the host's onNextUnavailable callback or scrolls back to the current item.
 */
package com.ixsafen.blazesdk.features.videos.players.ui

import actions.ViewAction
import com.ixsafen.blazesdk.players.models.PlayerExitSource
import com.ixsafen.blazesdk.players.models.enums.PlayerStatus
import com.ixsafen.blazesdk.players.ui.ClosedCaptionsBottomSheetFragment
import app.auth.util.ActivityInfoUtils

internal class PlayerStateCollector(private val host: VideoPlayerFragment) {

    suspend operator fun invoke(state: PlayerStatus) {

        // Tell the current page whether the player is buffering
        if (host.isPlayerReady()) {
            host.pagerAdapter?.setMuteState(
                host.binding.viewPager.currentItem,
                state == PlayerStatus.STATE_BUFFERING
            )
        }

        when (state) {
            PlayerStatus.STATE_FINISH -> {
                // Video finished playing - close the captions sheet, mark as finished and advance to next item
                val ph = host.binding

                val captionsSheet = host.activity!!
                    .supportFragmentManager
                    .findFragmentByTag("ClosedCaptionsBottomSheetFragment") as? ClosedCaptionsBottomSheetFragment

                captionsSheet?.dismiss()

                val currentPlayerModel =
                    host.viewModel.currentPlayerModel
                currentPlayerModel?.endProgressionTrigger = PlayerExitSource.VIDEO_FINISHED
                val nextItemIndex = ph.viewPager.currentItem + 1
                // With no adapter the last index is -1, so any next index counts as beyond the
                // list; for example, current 4 of 5 items gives next 5 > last 4.
                val lastItemIndex = ph.viewPager.adapter?.let { it.itemCount - 1 } ?: -1
                val isNextItemBeyondList = nextItemIndex > lastItemIndex

                if (isNextItemBeyondList) {
                    // The callback runs only when both canAdvance and auto-advance allow it;
                    // otherwise the pager is returned to its current item.
                    if (host.canAdvance() && host.viewModel.isAutoAdvanceEnabled()) {
                        host.onNextUnavailable?.invoke()
                    } else {
                        host.runWithCoroutine(ScrollToCurrentItemCoroutine(host))
                    }
                } else {
                    // Advance to next item
                    ph.viewPager.setCurrentItem(nextItemIndex, false)
                }
            }

            PlayerStatus.STATE_CLOSE_CAPTIONS_ERROR -> {
                val context = host.context
                // Without a context the captions error is ignored.
                if (context != null) {
                    // Tablets hand the error to the view model; other devices hide captions on the
                    // current page, emit the continue flag and close.
                    if (ActivityInfoUtils.isTablet(context)) {
                        host.viewModel.handleCaptionsError()
                    } else {
                        host.pagerAdapter?.hideClosedCaptions(host.binding.viewPager.currentItem)

                        val viewModel = host.viewModel
                        // getAndSet(false) reads the pending flag and clears it in one step, so a
                        // second error emits false.
                        viewModel.continueAfterCaptionsErrorFlow.tryEmit(
                            viewModel.continueAfterCaptionsError.getAndSet(false)
                        )

                        viewModel.sendAction(ViewAction.Close)
                    }
                }
            }

            PlayerStatus.STATE_CLOSE_CAPTIONS_MANUALLY -> {
                host.pagerAdapter?.hideClosedCaptions(host.binding.viewPager.currentItem)
            }

            PlayerStatus.STATE_ASSETS_EXPIRED -> {
                host.finishPlayer(PlayerExitSource.ASSETS_EXPIRY)
            }

            PlayerStatus.STATE_ITEMS_AFTER_CAPTIONS_ERROR -> {
                host.viewModel.continueItemsAfterCaptionsError()
            }

            PlayerStatus.STATE_CLOSE_CAPTIONS_AUTO -> {
                host.pagerAdapter?.hideClosedCaptions(host.binding.viewPager.currentItem)
            }

            PlayerStatus.STATE_SHOW_CONTROLS -> {
                host.showControls()
            }

            // Ready and buffering need nothing beyond the buffering flag sent above.
            PlayerStatus.STATE_READY, PlayerStatus.STATE_BUFFERING -> Unit
        }

    }
}
