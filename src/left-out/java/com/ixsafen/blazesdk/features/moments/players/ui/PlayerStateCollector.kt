/*
 * Handles each player setup state. SetupIdle does nothing, and SetupFailed goes to
 * outer.onSetupFailed. SetupReady builds the whole player screen in order: UI chrome, the player
 * factory, the view pager, the flow collectors and observers, and then the first media load. Each
 * risky stage sits in its own try block that reports to BlazeSDK.globalThrowableCatcher, so a
 * failing stage is logged and later stages still run. Any other state throws
 * NoWhenBranchMatchedException.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import android.view.View
import android.view.WindowManager
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.moments.players.viewmodels.EntryMomentsLoader
import com.ixsafen.blazesdk.features.moments.players.viewmodels.MomentsLoader
import com.ixsafen.blazesdk.shared.BlazeSDK
import core.safeViewModelScopeIO
import observers.BoolConsumer
import playerstate.PlayerSetupState
import playerstate.SetupFailed
import playerstate.SetupIdle
import playerstate.SetupReady
import utils.isNotNull
import utils.observeIn
import utils.setStatusBarHidden
import analytics.MomentsPlayerViewModel

class PlayerStateCollector(
    private val outer: MomentsPlayerFragment
) : suspend (PlayerSetupState) -> Unit {

    override suspend fun invoke(state: PlayerSetupState) {
        if (state != SetupIdle) {
            if (state == SetupFailed) {
                outer.onSetupFailed()
            } else {
                if (state != SetupReady) {
                    // Only SetupReady gets past this check; any PlayerSetupState other than the
                    // three handled ones throws here.
                    throw NoWhenBranchMatchedException()
                }
                outer.onSetupReady()
                val firstTimeSlide = outer.binding.blazeMomentsFirstTimeSlide
                firstTimeSlide.visibility = View.GONE
                // readyCallback fires only when preventAutoAccessibilityText is set, and the
                // status bar is hidden only when it is not, so at most one of the two happens on
                // each ready state.
                if (outer.args.preventAutoAccessibilityText) {
                    outer.readyCallback?.invoke()
                }

                if (!outer.args.preventAutoAccessibilityText) {
                    setStatusBarHidden(outer.activity, true)
                }

                val style = outer.args.blazeMomentsPlayerStyle
                // Without a style, the container keeps its current background.
                if (style != null) {
                    outer.binding.rootContainer.setBackgroundColor(style.backgroundColor)
                }
                outer.registerPlayerType(BlazePlayerType.MOMENTS)
                // The screen is kept on once the player is ready. If window is null, no flag is
                // added.
                outer.activity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                // The factory is assigned before setupViewPager and the collectors below run. A
                // failed cast or lookup here is only reported, and setup goes on without it.
                try {
                    val viewModel = outer.viewModel as MomentsPlayerViewModel
                    val videoManagerFactory = outer.videoManagerFactory
                    viewModel.playerFactory = videoManagerFactory
                } catch (e: Throwable) {
                    BlazeSDK.globalThrowableCatcher.invoke(e, null)
                }

                outer.setupViewPager()
                // If any launch or observeIn call throws, the remaining registrations in this
                // block are skipped, but the media loading below still runs.
                try {
                    outer.launchInScope(PlaybackStateCollector(outer, null))
                    outer.launchInScope(PlaybackProgressCollector(outer, null))
                    outer.launchInScope(BufferingStateCollector(outer, null))
                    outer.launchInScope(MomentsListCollector(outer, null))
                    outer.launchInScope(AdsCollector(outer, null))
                    outer.launchInScope(InteractionsCollector(outer, null))
                    // The five observeIn calls share lifecycleOwner and outer.cancellables, and
                    // each wraps its handler in a BoolConsumer.
                    observeIn(
                        (outer.viewModel as MomentsPlayerViewModel).uiState,
                        outer.lifecycleOwner,
                        outer.cancellables,
                        BoolConsumer(outer.uiStateObserver)
                    )
                    observeIn(
                        (outer.viewModel as MomentsPlayerViewModel).actionEvent,
                        outer.lifecycleOwner,
                        outer.cancellables,
                        BoolConsumer(outer.actionEventHandler)
                    )
                    observeIn(
                        (outer.viewModel as MomentsPlayerViewModel).loadingState,
                        outer.lifecycleOwner,
                        outer.cancellables,
                        BoolConsumer(outer.loadingStateObserver)
                    )
                    observeIn(
                        (outer.viewModel as MomentsPlayerViewModel).shareEvent,
                        outer.lifecycleOwner,
                        outer.cancellables,
                        BoolConsumer(outer.shareEventHandler)
                    )
                    observeIn(
                        (outer.viewModel as MomentsPlayerViewModel).navigationEvent,
                        outer.lifecycleOwner,
                        outer.cancellables,
                        BoolConsumer(outer.navigationEventHandler)
                    )
                    outer.launchInScope(MuteStateCollector(outer, null))
                    outer.launchInScope(CaptionsCollector(outer, null))

                    // A failure in these two launches is reported by this inner catch rather than
                    // the outer one.
                    try {
                        outer.launchInScope(StartedStateCollector(outer))
                        outer.launchInScope(StartedEventCollector(outer))
                    } catch (e: Throwable) {
                        BlazeSDK.globalThrowableCatcher.invoke(e, null)
                    }
                } catch (e: Throwable) {
                    BlazeSDK.globalThrowableCatcher.invoke(e, null)
                }

                val adsConfigType = outer.args.blazeMomentsAdsConfigType
                val viewModel = outer.viewModel as MomentsPlayerViewModel
                // Worked case: when both the media source type and the current moment are present,
                // that moment is prepared with forcePrepare and playWhenReady set to true, and no
                // loader starts. If either is null, a loader fetches the moments instead.
                if (viewModel.mediaSourceType.isNotNull() && viewModel.getCurrentMoment().isNotNull()) {
                    viewModel.basePrepareMediaFor(
                        viewModel.getCurrentMoment(),
                        forcePrepare = true,
                        playWhenReady = true
                    )
                } else {
                    try {
                        // shouldStartFromEntry picks EntryMomentsLoader with entryMomentId and the
                        // widget id. Otherwise MomentsLoader gets only the view model and
                        // adsConfigType. Both run through safeViewModelScopeIO.
                        if (viewModel.shouldStartFromEntry) {
                            val entryMomentId = viewModel.entryMomentId
                            val widgetId = viewModel.getWidgetId()
                            try {
                                viewModel.safeViewModelScopeIO(
                                    block = EntryMomentsLoader(entryMomentId, viewModel, widgetId, adsConfigType, null)
                                )
                            } catch (e: Throwable) {
                                BlazeSDK.globalThrowableCatcher.invoke(e, null)
                            }
                        } else {
                            try {
                                viewModel.safeViewModelScopeIO(
                                    block = MomentsLoader(viewModel, adsConfigType, null)
                                )
                            } catch (e: Throwable) {
                                BlazeSDK.globalThrowableCatcher.invoke(e, null)
                            }
                        }
                    } catch (e: Throwable) {
                        BlazeSDK.globalThrowableCatcher.invoke(e, null)
                    }
                }
            }
        }
    }
}
