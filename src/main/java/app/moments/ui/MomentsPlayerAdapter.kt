/*
 * A list adapter that shows one moment per page and lets the player logic push state into pages by
 * index. Each suspend method finds the holder at that index with findViewHolder or runOnViewHolder
 * and changes its views. It passes any Throwable to BlazeSDK.globalThrowableCatcher instead of
 * rethrowing it. Several methods also reset the pages at index-1 and index+1, and bounds checks
 * skip neighbors outside 0..pages.size-1. Follow-entity subscriptions start when a view is
 * attached and are cancelled on detach and on recycle.
 */
package app.moments.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.auth.util.setInvisible
import app.auth.util.setVisible
import app.auth.util.setVisibleAlpha
import app.adapter.ViewHolderFinder
import app.res.LayoutIds
import app.models.parcel.MediaSource
import app.models.parcel.RatioMatcher
import app.moments.databinding.MomentsPlayerItemBinding
import app.moments.diff.PlayableDiffCallback
import app.moments.players.viewmodel.PlayerControlsState
import app.moments.players.viewmodel.PlayerViewModel
import app.moments.state.PlayerState
import rendererbridge.PlayerRendererBridge as PlayerRenderer
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import kotlinx.coroutines.CoroutineScope

/**
 * Items are compared with PlayableDiffCallback.instance, and viewScope is handed to the base
 * class. The listener, style, playerState and lifecycleOwner are only passed on to holders.
 */
internal class MomentsPlayerAdapter(
    private val listener: BlazePlayerEventDispatcher,
    private val style: BlazeMomentsPlayerStyle?,
    private val playerState: PlayerState?,
    viewScope: CoroutineScope,
    private val lifecycleOwner: LifecycleOwner,
) : ViewHolderFinder<MediaSource, MomentsPlayerViewHolder>(
    PlayableDiffCallback.instance,
    viewScope,
) {
    /**
     * Puts the real position and duration on the current page's seek bar and zeroes both values on
     * the neighbor pages.
     */
    suspend fun bindPlayerAndPreload(
        index: Int,
        position: Long,
        duration: Long,
    ) {
        try {
            findViewHolder(index)?.binding?.apply {
                seekBar.duration = duration
                seekBar.position = position
            }

            // With 3 pages and index 0, this branch is skipped and only page 1 is zeroed; with
            // index 2 only page 1 is zeroed.
            if (index > 0) {
                runOnViewHolder(index - 1) { holder ->
                    holder.binding.seekBar.duration = 0L
                    holder.binding.seekBar.position = 0L
                }
            }

            if (index < pages.size - 1) {
                runOnViewHolder(index + 1) { holder ->
                    holder.binding.seekBar.duration = 0L
                    holder.binding.seekBar.position = 0L
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun syncCaptions(
        index: Int,
        position: Long,
    ) {
        try {
            // A zero position returns before any caption work, so the captions view keeps whatever
            // it last showed.
            findViewHolder(index)?.let { holder ->
                if (position == 0L) return

                // If the holder has no captions view, no bound moment or no caption availability,
                // the method returns and leaves the captions untouched.
                val captionsView = holder.captionsView ?: return
                val moment = holder.playable ?: return
                val captionState = RatioMatcher.captionAvailability(moment) ?: return

                // Captions are shown only when they are loaded and availability is on; every other
                // case hides them.
                if (captionsView.isLoaded && captionState.isAvailableOn()) {
                    captionsView.show()
                    // Divides the position by 1000.0, so 2500 becomes 2.5.
                    captionsView.seekTo(position / 1000.0)
                } else {
                    captionsView.hide()
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun updatePreviewState(
        index: Int,
        shouldShowPlayerState: PlayerViewModel.PlayerSnapshot,
    ) {
        try {
            // The player container is faded by alpha, while the preview image toggles between
            // visible and invisible, which keeps its layout space.
            findViewHolder(index)?.binding?.apply {
                // PlayerView visibility
                playerContainer.setVisibleAlpha(shouldShowPlayerState.isPlayerVisible)

                // PreviewImage visibility
                if (shouldShowPlayerState.isPreviewVisible) {
                    previewImage.setVisible()
                } else {
                    previewImage.setInvisible()
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun setProgressVisible(
        index: Int,
        isVisible: Boolean,
    ) {
        try {
            // GONE takes the progress bar out of layout, unlike the INVISIBLE used elsewhere in
            // this adapter.
            findViewHolder(index)?.binding?.progressBar?.visibility =
                if (isVisible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    override fun onBindViewHolder(
        holder: MomentsPlayerViewHolder,
        position: Int,
    ) {
        // Holders are reused, so every bind replaces the moment and style on the holder.
        getItem(position).let { moment ->
            holder.bindPlayable(
                moment = moment,
                style = style,
            )
        }
    }

    /**
     * Inflates without attaching to the parent; the list attaches the row itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MomentsPlayerViewHolder {
        val binding =
            LayoutInflater
                .from(parent.context)
                .inflate(LayoutIds.momentsPlayer, parent, false)
                .let { MomentsPlayerItemBinding.bind(it) }

        return MomentsPlayerViewHolder(
            binding = binding,
            listener = listener,
            playerState = playerState,
            lifecycleOwner = lifecycleOwner,
        )
    }

    override fun onViewAttachedToWindow(holder: MomentsPlayerViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Only a bound holder has a playable and a style, so an attach before the first bind
        // starts no subscription.
        if (holder.playable != null && holder.style != null) {
            holder.subscribeFollowEntities()
        }
    }

    override fun onViewDetachedFromWindow(holder: MomentsPlayerViewHolder) {
        // The subscription is cancelled before super runs, and the field is cleared so a later
        // attach starts a fresh one.
        holder.followEntitiesSubscription?.cancel()
        holder.followEntitiesSubscription = null
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: MomentsPlayerViewHolder) {
        super.onViewRecycled(holder)
        // The field is cleared after cancelling so the recycled holder carries no stale
        // subscription into its next bind.
        holder.followEntitiesSubscription?.cancel()
        holder.followEntitiesSubscription = null
    }

    suspend fun updateMomentPlayback(
        renderer: PlayerRenderer,
        index: Int,
    ) {
        try {
            // The renderer goes only to the holder at index; neighbors are not touched.
            findViewHolder(index)?.attachPlayerRenderer(renderer)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun setPlayerControlsState(
        playerControlsState: PlayerControlsState,
        index: Int,
    ) {
        try {
            // The current page gets the caller's controls state, while each neighbor is set to
            // play requested with controls hidden.
            findViewHolder(index)?.onPlayButtonStateChanged(
                state = playerControlsState,
            )
            if (index > 0) {
                runOnViewHolder(index - 1) {
                    it.onPlayButtonStateChanged(
                        state =
                            PlayerControlsState(
                                isPlayRequested = true,
                                showControls = false,
                            ),
                    )
                }
            }
            if (index < pages.size - 1) {
                runOnViewHolder(index + 1) {
                    it.onPlayButtonStateChanged(
                        state =
                            PlayerControlsState(
                                isPlayRequested = true,
                                showControls = false,
                            ),
                    )
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun releasePlayers(index: Int) {
        try {
            // The current page only resets its captions view and keeps its web view.
            findViewHolder(index)?.run {
                resetCaptionsView()
            }

            if (index > 0) {
                runOnViewHolder(index - 1) {
                    // Each neighbor's web view is destroyed, its reference is dropped and its
                    // container is emptied.
                    it.webView?.destroy()
                    it.webView = null
                    it.binding.container.removeAllViews()
                }
            }

            if (index < pages.size - 1) {
                runOnViewHolder(index + 1) {
                    it.webView?.destroy()
                    it.webView = null
                    it.binding.container.removeAllViews()
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun hidePlayer(index: Int) {
        try {
            // Clears any running animation before hiding it, so an animation cannot keep it
            // showing. INVISIBLE keeps its layout space.
            findViewHolder(index)?.let { holder ->
                holder.interactionView.apply {
                    clearAnimation()
                    visibility = View.INVISIBLE
                }

                holder.captionsView?.hide()
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun stopNeighborPlayers(index: Int) {
        try {
            // Refreshes the captions button on the current page and on the neighbor pages that
            // exist.
            findViewHolder(index)?.run {
                updateCaptionsButton()
            }

            if (index > 0) {
                runOnViewHolder(index - 1) {
                    it.updateCaptionsButton()
                }
            }
            if (index < pages.size - 1) {
                runOnViewHolder(index + 1) {
                    it.updateCaptionsButton()
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }
}
