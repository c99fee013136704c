/*
 * Hosts the moments player as a full-screen activity. start packs MomentsPlayerActivityArgs into
 * the launch intent. onCreate and onNewIntent both read those args back through
 * setupPlayerFromIntent, which converts them to MomentsPlayerViewArgs and adds a new
 * MomentsPlayerFragment view to the player container. Back presses reach the fragment through
 * dismissAction, and playerView keeps the current fragment so it can be released when the intent
 * changes.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.ixsafen.blazesdk.features.moments.models.args.MomentsPlayerActivityArgs
import com.ixsafen.blazesdk.features.moments.models.args.MomentsPlayerViewArgs
import com.ixsafen.blazesdk.players.models.enums.PlayerActionType
import com.ixsafen.blazesdk.players.ui.BasePlayerActivity
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.services.MomentsPlayerStartTask
import com.ixsafen.blazesdk.shared.services.PlayerStartTask
import databinding.BlazeLayoutPlayerActivityBinding
import fenvilix.FenviLixBackCallback
import utils.dispatchOnMain
import utils.setupPlayerWindow

internal class MomentsPlayerActivity :
    BasePlayerActivity<BlazeLayoutPlayerActivityBinding>(PlayerBindingInflater) {

    /**
     * Null until an intent with valid args has been handled, and replaced on each later one.
     */
    var playerView: MomentsPlayerFragment? = null

    /**
     * Only DISMISS_MOMENTS_PLAYER counts as a dismiss action for this player.
     */
    override fun isDismissAction(action: PlayerActionType): Boolean =
        action == PlayerActionType.DISMISS_MOMENTS_PLAYER

    @Suppress("DEPRECATION")
    fun setupPlayerFromIntent(savedInstanceState: Bundle?) {
        // The previous player, if any, is released before the new args are read. If those args
        // turn out to be missing, no new player replaces it.
        playerView?.release()
        val momentsPlayerActivityArgs = intent.extras?.let {
            // The typed getParcelable overload is only used above API 33.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("momentsPlayerActivityArgs", MomentsPlayerActivityArgs::class.java)
            } else {
                it.getParcelable<Parcelable>("momentsPlayerActivityArgs") as? MomentsPlayerActivityArgs
            }
        }
        // Missing or wrongly typed extras yield null, and then no player is created. Each field is
        // copied one to one into the view args.
        momentsPlayerActivityArgs?.let {
            val momentsPlayerFragmentArgs = MomentsPlayerViewArgs(
                blazeMomentsPlayerStyle = it.blazeMomentsPlayerStyle,
                uiSlidesUrl = it.uiSlidesUrl,
                apiSlidesUrl = it.apiSlidesUrl,
                deeplinkUrl = it.deeplinkUrl,
                widgetType = it.widgetType,
                widgetDataRetriever = it.widgetDataRetriever,
                blazeMomentsAdsConfigType = it.blazeMomentsAdsConfigType,
                widgetLayout = it.widgetLayout,
                startFirstSlideForEntry = it.startFirstSlideForEntry,
                cachingLevel = it.cachingLevel,
                preventAutoAccessibilityText = it.preventAutoAccessibilityText,
                showCloseButtonForAccessibility = it.showCloseButtonForAccessibility,
                playerEntryPoint = it.playerEntryPoint,
                playerInteractionOptions = it.playerInteractionOptions
            )
            val view = MomentsPlayerFragment(this, momentsPlayerFragmentArgs,
                savedInstanceState, this, this)
            playerView = view
            binding.playerContainer.addView(view)
        }
    }

    fun setupBackAction() {
        // The lambda ignores its argument and delegates to the fragment's handleBackPressed. With
        // no player, nothing happens.
        dismissAction = {isActionDismiss ->
            playerView?.handleBackPressed() }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Window setup and back handling are registered before the player is built from the
        // launching intent, and savedInstanceState is passed on to it.
        super.onCreate(savedInstanceState)
        setupPlayerWindow(this)
        onBackPressedDispatcher.addCallback(this, FenviLixBackCallback(this))
        setupBackAction()
        setupPlayerFromIntent(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come first, because setupPlayerFromIntent reads the activity's intent;
        // without it the old args would be reused. Saved state is null because the new intent
        // starts a fresh player.
        setIntent(intent)
        setupPlayerFromIntent(null)
    }

    companion object {
        /**
         * Starts the moments player activity with the given args.
         */
        public fun start(
            context: Context,
            args: MomentsPlayerActivityArgs
        ) {
            // With FLAG_ACTIVITY_REORDER_TO_FRONT, an existing instance is brought forward and
            // receives the args through onNewIntent instead of being recreated.
            context.startActivity(
                Intent(context, MomentsPlayerActivity::class.java)
                    .putExtra("momentsPlayerActivityArgs", args)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            )
            // Both start tasks are queued on the main thread after the launch request, which
            // returns before the activity itself is created.
            BlazeSDK.dispatchOnMain(block = MomentsPlayerStartTask(null))
            BlazeSDK.dispatchOnMain(block = PlayerStartTask(null))
        }
    }
}
