/*
 * Hosts a StoriesPlayerFragment view inside an activity and rebuilds it from the intent's
 * StoriesPlayerActivityArgs. The companion start packs the args into an intent with
 * FLAG_ACTIVITY_REORDER_TO_FRONT and then dispatches two start tasks on the main thread. onCreate
 * sets the orientation, registers the back callback and the dismiss action, then builds the player
 * with the saved state. onNewIntent stores the new intent and rebuilds the player with no saved
 * state, so an existing activity brought to the front swaps its player view rather than a second
 * activity being created.
 */
package com.ixsafen.blazesdk.features.stories.players.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.ixsafen.blazesdk.features.stories.models.args.StoriesPlayerActivityArgs
import com.ixsafen.blazesdk.features.stories.models.args.StoriesPlayerArgs
import com.ixsafen.blazesdk.players.models.enums.PlayerActionType
import com.ixsafen.blazesdk.players.ui.BasePlayerActivity
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.services.PlayerStartTask
import com.ixsafen.blazesdk.shared.services.PlayerStartFollowUpTask
import databinding.BlazeLayoutPlayerActivityBinding
import fenvilix.FenviLixBackCallback
import app.auth.util.applyOrientation
import utils.dispatchOnMain

internal class StoriesPlayerActivity : BasePlayerActivity<BlazeLayoutPlayerActivityBinding>(PlayerActivityBindingInflater) {

    /**
     * The current player view; null until an intent yields args, and replaced on every intent that
     * does.
     */
    private var storiesPlayer : StoriesPlayerFragment? = null

    override fun isDismissAction(action: PlayerActionType) =
        action == PlayerActionType.DISMISS_STORIES_PLAYER

    private fun initPlayerFromIntent(savedInstanceState : Bundle?) {
        // The old player is paused before the extras are read, so an intent with no usable args
        // leaves it in place but paused.
        storiesPlayer?.pausePlayer()
        intent.extras?.let {
            // On API 34 and above the typed getParcelable is used; on 33 and below the untyped
            // call with a safe cast gives null both for a missing key and for a value of another
            // type.
            val args = if (Build.VERSION.SDK_INT > 33) {
                it.getParcelable("StoriesPlayerActivityArgs", StoriesPlayerActivityArgs::class.java)
            } else {
                it.getParcelable<Parcelable>("StoriesPlayerActivityArgs") as? StoriesPlayerActivityArgs
            }
            
          // When args is null nothing is replaced and the previous player stays in the container.
          args?.let {
                val playerArgs = StoriesPlayerArgs(
                    style = args.style,
                    tags = args.tags,
                    storyId = args.storyId,
                    storyIndex = args.storyIndex,
                    widgetType = args.widgetType,
                    stateTracking = args.stateTracking,
                    adsConfigType = args.adsConfigType,
                    cachingLevel = args.cachingLevel,
                    sdkConfiguration = args.sdkConfiguration,
                    sdkExtraConfigData = args.sdkExtraConfigData,
                    flipHorizontal = args.flipHorizontal,
                    storyItemToTrack = args.storyItemToTrack,
                    storyPlacement = args.storyPlacement
                )

                // The previous player view is taken out of the container before the new one is added.
                storiesPlayer?.let { old -> binding.playerContainer.removeView(old) }
                // savedInstanceState is only non-null on the call from onCreate, since onNewIntent
                // passes null; the activity itself is passed as both event listeners.
                storiesPlayer = StoriesPlayerFragment(
                    context = this,
                    args = playerArgs,
                    savedInstanceState = savedInstanceState,
                    onStoryWidgetPlayerEvents = this,
                    onFenviLixStateEvents = this
                ).also { player -> binding.playerContainer.addView(player) }
            }
        }
    }

    private fun registerDismissAction() {
        // The lambda reads storiesPlayer only when it runs, so it reaches whichever player
        // replaced the first one; the action's argument is ignored.
        dismissAction = { _ -> storiesPlayer?.dismiss() }
    }

    companion object {
        fun start(context: Context, args: StoriesPlayerActivityArgs) {
            val intent = Intent(context, StoriesPlayerActivity::class.java).apply {
                putExtra("StoriesPlayerActivityArgs", args)
                // With REORDER_TO_FRONT, an instance already in the task is moved forward and gets
                // the intent through onNewIntent instead of a new instance being created.
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
            context.startActivity(intent)
            // Both tasks are dispatched in this order right after startActivity returns, which
            // does not wait for the activity to be created.
            BlazeSDK.dispatchOnMain(block = PlayerStartTask(null))
            BlazeSDK.dispatchOnMain(block = PlayerStartFollowUpTask(null))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyOrientation()
        // Registered with the activity as its lifecycle owner, so the dispatcher drops the
        // callback when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this@StoriesPlayerActivity, FenviLixBackCallback(this@StoriesPlayerActivity))
        // The dismiss action is set before the player exists; until initPlayerFromIntent assigns
        // one, calling it does nothing because storiesPlayer is null.
        registerDismissAction()
        initPlayerFromIntent(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come first because initPlayerFromIntent reads the extras through intent,
        // which would otherwise still be the old one.
        setIntent(intent)
        initPlayerFromIntent(null)
    }
}
