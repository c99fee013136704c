package com.ixsafen.blazesdk.features.stories.players.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.stories.models.args.StoriesPlayerArgs
import com.ixsafen.blazesdk.features.stories.players.viewmodels.StoriesPlayerViewModel
import com.ixsafen.blazesdk.players.models.PlayerExitSource
import com.ixsafen.blazesdk.players.ui.PlayerHostEvents
import com.ixsafen.blazesdk.shared.BlazeSDK
import databinding.StoriesPlayerBinding

/**
 * The stories player's host view, which StoriesPlayerActivity adds to its container: the pager of
 * stories over [viewModel]. It tells the entry-point delegate that the player appeared and was
 * dismissed, and [onFenviLixStateEvents] that it closed.
 */
internal class StoriesPlayerFragment(
    context: Context,
    val args: StoriesPlayerArgs,
    savedInstanceState: Bundle?,
    private val onStoryWidgetPlayerEvents: PlayerHostEvents,
    private val onFenviLixStateEvents: PlayerHostEvents,
) : FrameLayout(context) {

    val binding: StoriesPlayerBinding = StoriesPlayerBinding.inflate(LayoutInflater.from(context), this, true)

    val viewModel = StoriesPlayerViewModel(args)

    private var dismissed = false

    fun requireBinding(): StoriesPlayerBinding = binding

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BlazeSDK.playerEntryPointDelegate?.onPlayerDidAppear(BlazePlayerType.STORIES, null)
    }

    fun pausePlayer() = viewModel.setPlaying(false)

    /** The SDK's or the back press's dismiss. */
    fun dismiss() = onExit(PlayerExitSource.API_DISMISS)

    /** Closes the player once: the delegate hears of it and the activity finishes. */
    fun onExit(source: PlayerExitSource) {
        if (dismissed) return
        dismissed = true
        pausePlayer()
        BlazeSDK.playerEntryPointDelegate?.onPlayerDidDismiss(BlazePlayerType.STORIES, null)
        onFenviLixStateEvents.onPlayerDismissed()
    }
}
