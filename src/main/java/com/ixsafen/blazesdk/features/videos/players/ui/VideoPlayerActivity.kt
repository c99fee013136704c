/*
 * On create, and again on each new intent, the activity reads the player's args from the intent,
 * releases any earlier VideoPlayerFragment and adds a new one. The back press and the SDK's
 * dismiss both reach the current view's handleBackPressed. Entering picture-in-picture hides the
 * view's controls and CTA and marks the viewing mode as PIP; leaving it restores FULL_SCREEN.
 */
package com.ixsafen.blazesdk.features.videos.players.ui

import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import app.player.seek.sendPipDisabledEvent
import com.ixsafen.blazesdk.analytics.models.AnalyticsPlayerViewingTransitionState.PlayerViewingMode
import com.ixsafen.blazesdk.delegates.BlazePipState
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.videos.models.args.VideosPlayerActivityArgs
import com.ixsafen.blazesdk.players.models.PlayerExitSource
import com.ixsafen.blazesdk.players.models.enums.PlayerActionType
import com.ixsafen.blazesdk.players.ui.BasePlayerActivity
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.services.PlayerStartTask
import databinding.BlazeLayoutPlayerActivityBinding
import fenvilix.FenviLixBackCallback
import utils.dispatchOnMain
import utils.setupPlayerWindow

/**
 * The videos player's activity: [VideoPlayerFragment] in its container, built from the intent's
 * [VideosPlayerActivityArgs], in landscape when the playback configuration asks. With
 * `pip.enterPipOnAppBackground` it goes to picture-in-picture as the user leaves the app; the
 * picture-in-picture state goes to the SDK's PiP manager, which ends it by closing the player; its
 * end goes to analytics as well.
 */
internal class VideoPlayerActivity :
    BasePlayerActivity<BlazeLayoutPlayerActivityBinding>(PlayerLayoutInflater) {

    var playerView: VideoPlayerFragment? = null

    override fun isDismissAction(action: PlayerActionType): Boolean =
        action == PlayerActionType.DISMISS_VIDEOS_PLAYER

    @Suppress("DEPRECATION")
    fun setupPlayerFromIntent(savedInstanceState: Bundle?) {
        playerView?.release()
        val args = intent.extras?.let {
            // The typed overload runs only above API 33 (a strict >), so API 33 itself takes the
            // deprecated path with a cast.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("videosPlayerActivityArgs", VideosPlayerActivityArgs::class.java)
            } else {
                // A missing or differently typed extra gives null, and the elvis returns before a
                // new view is built, after the earlier one was already released.
                it.getParcelable<Parcelable>("videosPlayerActivityArgs") as? VideosPlayerActivityArgs
            }
        } ?: return
        // Only landscape is requested here; without the flag, the orientation stays as it was.
        if (args.playbackConfiguration.shouldOpenOnLandscape) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // The activity is passed twice: once as the context, and once as the PlayerHostEvents that
        // hears onPlayerDismissed.
        val view = VideoPlayerFragment(this, args, savedInstanceState, this)
        playerView = view
        binding.playerContainer.addView(view)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupPlayerWindow(this)
        // The lambda reads playerView when it runs, so it reaches whichever view a later intent
        // installed.
        dismissAction = { playerView?.handleBackPressed() }
        onBackPressedDispatcher.addCallback(this, FenviLixBackCallback(this))
        setupPlayerFromIntent(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent is stored first so that setupPlayerFromIntent reads its extras; no saved
        // state applies to the fresh view. The REORDER_TO_FRONT flag used in start brings a
        // running instance forward, which lands here.
        setIntent(intent)
        setupPlayerFromIntent(null)
    }

    /** Leaving the app (Home) while a video plays takes the player to picture-in-picture when asked. */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // The null-safe chain is compared to true, so having no view means no picture-in-picture.
        if (playerView?.args?.playbackConfiguration?.pip?.enterPipOnAppBackground == true) enterPip()
    }

    fun enterPip() {
        if (isInPictureInPictureMode) return
        // Default params are used, with no aspect ratio or actions set.
        enterPictureInPictureMode(PictureInPictureParams.Builder().build())
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // This is null when there is no view, and the PiP manager then gets a null source id.
        val sourceId = playerView?.viewModel?.sourceId
        val pipManager = BlazeSDK.getPipManager()
        if (isInPictureInPictureMode) {
            playerView?.viewModel?.let { it.uiState.value = it.uiState.value.copy(controlsVisible = false, ctaVisible = false) }
            playerView?.viewModel?.viewingTransition = PlayerViewingMode.PIP
            // The manager's end callback closes the player with API_DISMISS. finishPlayer acts
            // only once, so a repeated end does nothing more.
            pipManager.onStateChanged(BlazePlayerType.VIDEOS, sourceId, BlazePipState.ACTIVE) { playerView?.finishPlayer(PlayerExitSource.API_DISMISS) }
        } else {
            playerView?.viewModel?.let { it.viewingTransition = PlayerViewingMode.FULL_SCREEN; it.sendPipDisabledEvent() }
            // INACTIVE is reported only while the manager still counts a session as active.
            if (pipManager.isActive()) pipManager.onStateChanged(BlazePlayerType.VIDEOS, sourceId, BlazePipState.INACTIVE, null)
        }
    }

    companion object {
        /** Starts the videos player activity with the given args; an active PiP session ends first. */
        fun start(context: Context, args: VideosPlayerActivityArgs) {
            BlazeSDK.dispatchOnMain(block = PlayerStartTask(null))
            // The args travel as a Parcelable extra under the same key that setupPlayerFromIntent
            // reads.
            context.startActivity(
                Intent(context, VideoPlayerActivity::class.java)
                    .putExtra("videosPlayerActivityArgs", args)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            )
        }
    }
}
