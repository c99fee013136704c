/*
 * Forwards player interaction callbacks to the MomentsPlayerFragment held by the view holder and
 * to its MomentsPlayerViewModel. The methods for showing an interaction and submitting a response
 * first check that the holder's current playable has the same id as target. Showing reveals the
 * interaction view with a slide-up and posts a view analytics event. Submitting sends the response
 * on an IO scope. Pause, resume, expand and collapse change player state, and errors from
 * analytics or sending go to the global throwable catcher.
 */
package app.moments.ui

import android.view.View
import android.view.animation.AnimationUtils
import analytics.MomentsPlayerViewModel
import analytics.createMomentPlayerInteractionProps
import analytics.postInteractionEvent
import app.models.parcel.CueStyle
import app.models.parcel.MediaSource
import viewmodel.safeViewModelScopeIO
import interactions.InteractionCallbacks
import com.ixsafen.blazesdk.R
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.features.moments.players.ui.MomentsPlayerFragment
import com.ixsafen.blazesdk.interactions.models.ui.InteractionModel
import com.ixsafen.blazesdk.shared.BlazeSDK

class MomentInteractionListener(
    val container: MomentsPlayerViewHolder,
    val target: MediaSource?,
    val interaction: InteractionModel
) : InteractionCallbacks {

    override fun showInteraction() {
        val c = container

        // Only react while this listener still belongs to the playable on screen.
        val playable = c.playable ?: return
        // A null target gives a null id here, so it matches only if the playable's id is also
        // null.
        if (target?.id != playable.id) return

        c.interactionView.apply {
            visibility = View.VISIBLE
            val animSlideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up)
            // Overrides the duration from the animation resource with 250 ms.
            animSlideUp.duration = 250
            startAnimation(animSlideUp)
        }

        // This cast sits outside the try, so a ClassCastException here reaches the caller.
        val fragment = c.fragment as MomentsPlayerFragment

        try {
            (fragment.viewModel as MomentsPlayerViewModel).apply {
                (currentMediaSource()?.cueStyle as? CueStyle.MomentItem)?.let {
                    // The view event is posted only when the current media source's cue style is
                    // MomentItem; other cue styles post nothing.
                    postInteractionEvent(
                        EventActionName.INTERACTION_VIEW,
                        createMomentPlayerInteractionProps(it)
                    )
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    override fun resume() {
        ((container.fragment as MomentsPlayerFragment).viewModel as MomentsPlayerViewModel).setPaused(false)
    }

    override fun pause() {
        ((container.fragment as MomentsPlayerFragment).viewModel as MomentsPlayerViewModel).setPaused(true)
    }

    override fun setAppContext(appContext: Map<*, *>) {
        val fragment = container.fragment as MomentsPlayerFragment
        // The view model is resolved before the hosting app context is stored.
        fragment.viewModel as MomentsPlayerViewModel
        BlazeSDK.hostingAppContext.setContext(appContext)
    }

    override fun submitResponse(response: String) {
        val c = container

        val playable = c.playable ?: return
        if (target?.id != playable.id) return

        // The id and type are read before the launch, so the coroutine sends the values of this
        // listener's interaction.
        val interactionId = interaction.id
        val interactionType = interaction.type
        val fragment = c.fragment as MomentsPlayerFragment
        // The outer catch covers the view model cast, and the inner one covers exceptions thrown
        // while the IO call is started.
        try {
            val viewModel = fragment.viewModel as MomentsPlayerViewModel
            try {
                viewModel.safeViewModelScopeIO {
                    viewModel.sendInteractionResponse(interactionId, interactionType, response)
                }
            } catch (e: Throwable) {
                BlazeSDK.globalThrowableCatcher.invoke(e, null)
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * 1 means expanded and -1 collapsed, as passed to setExpandState.
     */
    override fun expand() {
        (container.fragment as MomentsPlayerFragment).setExpandState(1)
    }

    override fun collapse() {
        (container.fragment as MomentsPlayerFragment).setExpandState(-1)
    }
}
