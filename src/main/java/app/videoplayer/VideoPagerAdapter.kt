/*
 * Binds a list of media sources to pager pages and forwards player events to the page at a given
 * position, often also to the pages on either side. Each suspend method awaits the holder at the
 * requested position through awaitHolderAt and acts only if a holder comes back. It then uses
 * withHolderAt on position - 1 and position + 1 only when those indices fall inside currentList.
 * The neighbour helpers come in previous/next pairs with identical bodies; some copy the centre
 * page's input, others force a fixed state such as zeroed progress or a visible play button.
 * onBindViewHolder and every suspend method catch any Throwable and hand it to
 * BlazeSDK.globalThrowableCatcher, so errors are reported instead of reaching the caller.
 */
package app.videoplayer

import android.view.LayoutInflater
import android.view.ViewGroup
import util.animateWiggle
import app.models.parcel.MediaSource
import app.models.parcel.RatioMatcher
import rendererbridge.PlayerRendererBridge as PlayerRenderer
import cast.DeviceState
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLiveStreamEdgeState
import com.ixsafen.blazesdk.features.videos.models.ui.PresentationMode
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineScope
import app.res.LayoutIds
import playerstate.PlayerUiState
import controls.PlayerControls
import databinding.VideosPlayerItemBinding
import app.moments.diff.PlayableDiffCallback
import player.PlayButtonState
import app.moments.players.viewmodel.PlayerViewModel
import app.adapter.ViewHolderFinder

/**
 * Pager adapter that binds each playable and the presentation mode to a VideosPlayerViewHolder.
 */
internal class VideoPagerAdapter(
    val listener: VideoPagerListener,
    controls: PlayerControls?,
    viewScope: CoroutineScope,
    presentationMode: PresentationMode
) : ViewHolderFinder<MediaSource, VideosPlayerViewHolder>(PlayableDiffCallback.instance, viewScope) {

    // How the player is presented
    private val presentationMode: PresentationMode = presentationMode

    /**
     * Inflates with attachToRoot false because the pager attaches the item itself. The holder
     * receives the adapter's listener, so interactions on the page reach it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideosPlayerViewHolder {
        val binding = VideosPlayerItemBinding.bind(
            LayoutInflater.from(parent.context).inflate(
                LayoutIds.videosPlayerItem, parent, false
            )
        )
        return VideosPlayerViewHolder(binding, listener)
    }

    /**
     * The holder's playable and uiModel are assigned before the layout, model and preview-image
     * steps run, so a recycled holder carries this item's values when those steps execute. If any
     * step throws, the error is reported and the page stays partly bound rather than failing the
     * whole list.
     */
    override fun onBindViewHolder(holder: VideosPlayerViewHolder, position: Int) {
        val currentVideoModel: MediaSource = getItem(position)

        try {
            holder.playable = currentVideoModel
            holder.uiModel = presentationMode

            // Apply the player style to the item layout
            VideosPlayerViewHolder.applyPreviewLayout(
                holder.binding,
                holder.getPlayerStyle()
            )

            holder.bindVideoModel(currentVideoModel)

            VideosPlayerViewHolder.loadPreviewImage(holder.binding, currentVideoModel)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * Awaits the centre holder and rebuilds its captions view, then tears down the web views of
     * both neighbours. Example with five items: at centerPosition 4, page 3 is released and the
     * next-page branch is skipped because 4 < 4 is false.
     */
    suspend fun preloadAdjacentPages(centerPosition: Int) {
        try {
            val holder = awaitHolderAt(centerPosition)
            holder?.rebuildCaptionsView()

            // Release the web views of the neighbouring pages
            if (centerPosition > 0) {
                withHolderAt(centerPosition - 1) { h ->
                    releaseWebViewPrevious (h)
                }
            }

            // currentList.size - 1 is the last index; for an empty list it is -1, so this check
            // fails for any non-negative position.
            if (centerPosition < currentList.size - 1) {
                withHolderAt(centerPosition + 1){ h ->
                    releaseWebViewNext(h)
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * Animates a neighbour's overlay to the same PlayerUiState the centre page receives in
     * bindPlayableAt.
     */
    private fun preparePlayablePrevious(state: PlayerUiState, holder: VideosPlayerViewHolder) {
        holder.updateOverlayVisibilityAnimated(state, animate = true)
    }

    private fun preparePlayableNext(state: PlayerUiState, holder: VideosPlayerViewHolder) {
        holder.updateOverlayVisibilityAnimated(state, animate = true)
    }

    private fun resetPreviousPlayer(holder: VideosPlayerViewHolder) {
        holder.updateCaptionsButton()
    }

    private fun resetNextPlayer(holder: VideosPlayerViewHolder) {
        holder.updateCaptionsButton()
    }

    /**
     * Zero for both current time and duration, so the neighbour shows no progress while the centre
     * page reports its own.
     */
    private fun resetPreviousProgress(holder: VideosPlayerViewHolder) {
        holder.updateProgress(0, 0)
    }

    private fun resetNextProgress(holder: VideosPlayerViewHolder) {
        holder.updateProgress(0, 0)
    }

    /**
     * A neighbour always gets a visible, unanimated play button, whatever state the centre page
     * was given.
     */
    private fun showPlayButtonPrevious(holder: VideosPlayerViewHolder) {
        val showPlayButton = PlayButtonState(
            visible = true,
            animate = false
        )
        holder.applyTimeBarState(showPlayButton)
    }
    private fun showPlayButtonNext(holder: VideosPlayerViewHolder) {
        val showPlayButton = PlayButtonState(
            visible = true,
            animate = false
        )
        holder.applyTimeBarState(showPlayButton)
    }

    /**
     * The flag goes to setSoundOn, so each neighbour gets the same value as the centre page in
     * updateVisibilityAt.
     */
    private fun setPlayerVisibleNext(visible: Boolean, holder: VideosPlayerViewHolder) {
        holder.setSoundOn(visible)
    }

    private fun setPlayerVisiblePrevious(visible: Boolean, holder: VideosPlayerViewHolder) {
        holder.setSoundOn(visible)
    }

    /**
     * The web view is destroyed while the reference is still held, then the reference is cleared
     * so a later call skips the destroy through the null-safe call. Finally the container's child
     * views are removed.
     */
    private fun releaseWebViewPrevious(holder: VideosPlayerViewHolder) {
        holder.webView?.destroy()
        holder.webView = null
        holder.binding.container.removeAllViews()
    }

    private fun releaseWebViewNext(holder: VideosPlayerViewHolder) {
        holder.webView?.destroy()
        holder.webView = null
        holder.binding.container.removeAllViews()
    }


    /**
     * Only the page at position is animated. If no holder is returned, nothing happens.
     */
    suspend fun wiggleRotationButton(position: Int) {
        try {
            val holder = awaitHolderAt(position)
            if (holder != null) {
                animateWiggle(holder.binding.blazeVideosForceRotationButton)
            }

        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * The centre page uses updatePlayerOverlayVisibility, while each existing neighbour gets the
     * animated overlay update with the same state.
     */
    suspend fun bindPlayableAt(position: Int, state: PlayerUiState) {
        try {
            val holder = awaitHolderAt(position)
            holder?.updatePlayerOverlayVisibility(state)

            if (position > 0) {
                withHolderAt(position - 1) { h ->
                    preparePlayablePrevious(state,h)
                }
            }

            if (position < currentList.size - 1) {
                withHolderAt(position + 1){ h ->
                    preparePlayableNext(state, h)
                }
            }

        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * The centre page and both existing neighbours all refresh their captions button.
     */
    suspend fun resetAdjacentPlayers(centerPosition: Int) {
        try {
            val holder = awaitHolderAt(centerPosition)
            holder?.updateCaptionsButton()

            if (centerPosition > 0) {
                withHolderAt(centerPosition - 1) { h ->
                    resetPreviousPlayer(h)
                }
            }

            if (centerPosition < currentList.size - 1) {
                withHolderAt(centerPosition + 1){ h ->
                    resetNextPlayer(h)
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * Only the centre page receives the caller's state. Example: at position 2 with a
     * hidden-button state, pages 1 and 3 still show the play button.
     */
    suspend fun updatePlayButtonState( showButton: PlayButtonState, position: Int){
        try {
            val holder = awaitHolderAt(position)
            holder?.applyTimeBarState( showButton)

            if (position > 0) {
                withHolderAt(position - 1) { h ->
                    showPlayButtonPrevious(h)
                }
            }

            if (position < currentList.size - 1) {
                withHolderAt(position + 1){ h ->
                    showPlayButtonNext(h)
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * Touches only the page at position. Neighbours keep whatever renderer they had.
     */
    suspend fun setPlayer(position: Int, renderer: PlayerRenderer){
        try {
            val holder = awaitHolderAt(position)
            holder?.attachPlayerRenderer(renderer)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * Passes both flags straight to the holder's skip controls for this one page.
     */
    suspend fun setPlayerFlags(
        position: Int,
        showSkipForwardAtSeconds: Boolean,
        showSkipRestartAtSeconds: Boolean
    ) {
        try {
            val holder = awaitHolderAt(position)
            holder?.bindSkipControls(showSkipForwardAtSeconds, showSkipRestartAtSeconds)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun setPlayerState(deviceState: DeviceState, position: Int) {
        try {
            val holder = awaitHolderAt(position)
            holder?.applyPlayerState(deviceState)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * Sets the sound flag on the centre page and copies the same value to each neighbour that
     * exists.
     */
    suspend fun updateVisibilityAt(visible: Boolean, position: Int) {
        try {
            val holder = awaitHolderAt(position)
            holder?.setSoundOn(visible)

            if (position > 0) {
                withHolderAt(position - 1) { h ->
                    setPlayerVisiblePrevious(visible,h)
                }
            }

            if (position < currentList.size - 1) {
                withHolderAt(position + 1){ h ->
                    setPlayerVisibleNext(visible,h)
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * Example: updateProgressAt(3, 12000, 60000) shows 12000 of 60000 on page 3 and zeros on pages
     * 2 and 4 when they exist.
     */
    suspend fun updateProgressAt(position: Int, currentMs: Long, durationMs: Long) {
        try {
            val holder = awaitHolderAt(position)
            holder?.updateProgress(currentMs, durationMs)

            if (position > 0) {
                withHolderAt(position - 1) { h ->
                    resetPreviousProgress(h)
                }
            }

            if (position < currentList.size - 1) {
                withHolderAt(position + 1){ h ->
                    resetNextProgress(h)
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun setEdgeState(position: Int, liveStreamState: BlazeLiveStreamEdgeState){
        try {
            val holder = awaitHolderAt(position)
            holder?.updateLiveEdge(liveStreamState)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * isViewSoundOn is passed to bindLoadingProgress on this page only.
     */
    suspend fun setMuteState(position: Int, isViewSoundOn: Boolean) {
        try {
            val holder = awaitHolderAt(position)
            holder?.bindLoadingProgress(isViewSoundOn)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun setPlayable(position: Int, state: PlayerUiState) {
        try {
            val holder = awaitHolderAt(position)
            holder?.updateOverlayVisibility(state)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * If the holder or its captions view is null, the call does nothing.
     */
    suspend fun hideClosedCaptions(position: Int) {
        try {
            val holder = awaitHolderAt(position)
            holder?.captionsView?.hide()
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun setPlayerConfig(position: Int, snapshot: PlayerViewModel.PlayerSnapshot) {
        try {
            val holder = awaitHolderAt(position)
            holder?.updatePreviewVisibility(snapshot)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * Integer division drops the remainder: 15500 ms shows "+15" and 999 ms shows "+0".
     */
    suspend fun showSeekForward(position: Int, seekAmountMs: Long) {
        try {
            val holder = awaitHolderAt(position)
            if (holder != null) {
                val text = "+${seekAmountMs / 1000}"
                VideosPlayerViewHolder.showTemporaryText(holder.binding.blazeVideosSeekForwardIndicator, text)
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * Same truncation as the forward case, with a minus sign: 30000 ms shows "-30".
     */
    suspend fun showSeekBackward(position: Int, seekAmountMs: Long) {
        try {
            val holder = awaitHolderAt(position)
            if (holder != null) {
                val text = "-${seekAmountMs / 1000}"
                VideosPlayerViewHolder.showTemporaryText(holder.binding.blazeVideosSeekBackwardIndicator, text)
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }


    suspend fun syncCaptionsPosition(
        position: Int,
        currentMs: Long,
        isPlaying: Boolean
    ) {
        try {
            // Each guard returns without changing the captions: no holder, position zero, no
            // captions view, no playable, or no availability result.
            val holder = awaitHolderAt(position) ?: return
            // At exactly 0 ms the captions keep whatever visibility they already had.
            if (currentMs == 0L) return
            val captionsController = holder.captionsView ?: return
            val video = holder.playable ?: return
            val availability = RatioMatcher.captionAvailability(video) ?: return

            // Show the captions at the current position only when they are enabled and available
            if (captionsController.isShown && availability.isAvailableOn() && !isPlaying) {
                captionsController.show()
                // Milliseconds become fractional seconds for seekTo, so 12500 ms becomes 12.5.
                val positionSeconds = currentMs / 1000.0
                captionsController.seekTo(positionSeconds)
            } else {
                captionsController.hide()
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

}
