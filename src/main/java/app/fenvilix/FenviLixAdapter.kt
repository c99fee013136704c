/*
 * Binds each PlayableStory in the list to a FenviLixViewHolder and then sends player events,
 * addressed by adapter position, to the matching holder. onBindViewHolder packs the previous,
 * current and next stories into payload maps for a BlazeContentExtraInfo used by the banner ad,
 * then applies the style and binds one playable. The suspend event methods wait for a holder via
 * awaitHolderAt and change its views; several also update the holders just before and after it
 * through runOnHolderAt. The event methods, except onSetControlsVisibility, pass any Throwable to
 * BlazeSDK.globalThrowableCatcher instead of throwing it. playerStyle is read both when views are
 * created and when they are bound.
 */
package app.fenvilix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixsafen.blazesdk.ads.models.ui.BlazeContentExtraInfo
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixStyle
import kotlinx.coroutines.CoroutineScope
import app.adapter.ViewHolderFinder
import app.auth.util.applyGradient
import app.auth.util.fadeInOrOut
import app.auth.util.setGone as gone
import app.auth.util.setInvisible as invisible
import app.auth.util.setShown
import app.auth.util.setVisible as visible
import databinding.StoryPlayerBinding
import playerbuttons.hasCtaAction
import app.diff.StoryPlaylistDiffCallback
import app.models.parcel.MediaSource
import app.models.parcel.PlaylistPayloads
import app.models.parcel.RatioMatcher
import app.models.parcel.PlayableStory
import app.playerstate.FenviLixEvent
import rendererbridge.PlayerRendererBridge as PlayerRenderer
import app.res.LayoutIds

class FenviLixAdapter(
    private val listener: FenviLixListener,
    private val playerStyle: BlazeFenviLixStyle?,
    viewScope: CoroutineScope
) : ViewHolderFinder<PlayableStory, FenviLixViewHolder>(StoryPlaylistDiffCallback, viewScope) {

    override fun onBindViewHolder(holder: FenviLixViewHolder, position: Int) {
        // Neighbour payloads exist only inside the list bounds: with three items, position 0 has
        // no previous payload and position 2 has no next one, since 2 < 3 - 1 is false.
        val previousPayload = if (position > 0) PlaylistPayloads.toMap(getItem(position - 1)) else null
        val currentStory: PlayableStory? = getItem(position)
        val nextPayload = if (position < currentList.size - 1) PlaylistPayloads.toMap(getItem(position + 1)) else null

        val blazeContentExtraInfo = BlazeContentExtraInfo(
            previousPayload,
            currentStory?.let { PlaylistPayloads.toMap(it) },
            nextPayload
        )
        // A null item throws here, before the try block, so that exception reaches the caller
        // rather than globalThrowableCatcher.
        val playlist = currentStory!!
        val style = playerStyle
        try {
            val binding = holder.binding
            // If playables is empty and there is no current playable, first() below throws
            // NoSuchElementException, which the catch forwards.
            holder.story = playlist
            holder.style = style
            // Fall back to the first playable when the playlist has no current one
            val playable = playlist.currentPlayable ?: playlist.playables.first()
            if (style != null) {
                holder.applyStyle(binding, style)
            }
            holder.setUpBannerAd(playlist.adsConfig, blazeContentExtraInfo)
            // The second argument is always true on a full bind; setCurrentPlayable passes false
            // when it swaps to a playable with the same segment count.
            holder.bind(playable, true)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FenviLixViewHolder {
        val binding = StoryPlayerBinding.bind(
            LayoutInflater.from(parent.context).inflate(
                LayoutIds.fenviLixItem,
                parent,
                false
            )
        )
        // Apply header gradient if style is provided and gradient is visible
        val style = playerStyle
        // startColor is listed twice, so the three gradient stops begin with two copies of the
        // start colour and end with endColor.
        if (style != null && style.headerGradient.isVisible) {
            binding.blazeStoryHeaderGradient.applyGradient(
                listOf(
                    style.headerGradient.startColor,
                    style.headerGradient.startColor,
                    style.headerGradient.endColor
                )
            )
        }
        return FenviLixViewHolder(
            binding = binding,
            listener = listener
        )
    }

    /**
     * Rebinds only when the playable id differs from the one on the holder. The flag is true when
     * there was no previous playable or the segment counts differ. For example, going from 3
     * segments to 3 gives false, and going from 3 to 5 gives true.
     */
    suspend fun setCurrentPlayable(
        position: Int,
        playable: MediaSource
    ) {
        try {
            val holder = awaitHolderAt(position)
            if (holder != null) {
                if (holder.playable?.id != playable.id) {
                    val previousPlayable = holder.playable
                    holder.bind(
                        playable,
                        previousPlayable == null ||
                                holder.progressSegmentCount(playable) != holder.progressSegmentCount(previousPlayable)
                    )
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun attachRenderer(
        renderer: PlayerRenderer,
        position: Int
    ) {
        try {
            val holder = awaitHolderAt(position)
            holder?.attachRenderer(renderer)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun onStart(position: Int) {
        try {
            val holder = awaitHolderAt(position)
            holder?.updateCaptionsIcon()
            // The neighbour helpers only refresh the captions icon. In a one-item list neither
            // bound check passes, so only the current holder is touched.
            if (position > 0) runOnHolderAt(position - 1) { pausePlayer(it) }
            if (position < currentList.size - 1) runOnHolderAt(position + 1) { pauseNextPlayer(it) }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun onSetProgress(
        position: Int,
        currentMs: Long,
        durationMs: Long
    ) {
        try {
            val holder = awaitHolderAt(position)
            holder?.updateProgress(currentMs, durationMs)
            // Neighbours have their progress set to 0 of 0 while the current holder shows the real
            // position.
            if (position > 0) runOnHolderAt(position - 1) { resetPlayerTime(it) }
            if (position < currentList.size - 1) runOnHolderAt(position + 1) { resetNextPlayerTime(it) }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun onSetProgressVisibility(
        position: Int,
        isProgressVisible: Boolean
    ) {
        try {
            val holder = awaitHolderAt(position)
            if (holder != null) {
                // GONE lets the layout reclaim the progress bar's space, unlike INVISIBLE.
                holder.binding.blazeStoriesProgressbar.visibility =
                    if (isProgressVisible) View.VISIBLE else View.GONE
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun onSetPlayerState(
        position: Int,
        shouldShowPlayerState: FenviLixEvent.ShouldShowPlayerState
    ) {
        try {
            val holder = awaitHolderAt(position)
            if (holder != null) {
                holder.binding.blazePlayerContainer.setShown(shouldShowPlayerState.showPlayer)
                val previewImage = holder.binding.blazePreviewImage
                // The preview is made INVISIBLE rather than gone, so it keeps its place in the
                // layout.
                if (shouldShowPlayerState.showPreview) previewImage.visible() else previewImage.invisible()
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun onUpdateCaptions(
        position: Int,
        offsetMs: Long
    ) {
        try {
            val holder = awaitHolderAt(position)
            // An offset of 0 skips the whole block, so the captions are neither shown, hidden nor
            // seeked. A null captionsView, playable or availability also leaves them unchanged.
            if (holder != null && offsetMs != 0L) {
                holder.captionsView?.let { cv ->
                    holder.playable?.let { playable ->
                        RatioMatcher.captionAvailability(playable)?.let { availability ->
                            if (cv.isEnabled && availability.isAvailableOn()) {
                                cv.show()
                                // Milliseconds are turned into seconds for seekTo: 2500 ms becomes
                                // 2.5.
                                cv.seekTo(offsetMs.toDouble().div(1000))
                            } else {
                                cv.hide()
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun onSetMuted(
        isMuted: Boolean,
        position: Int
    ) {
        try {
            val holder = awaitHolderAt(position)
            holder?.setMuted(isMuted)
            // The same mute value goes to both neighbours, so all three players nearest the
            // position stay in step.
            if (position > 0) runOnHolderAt(position - 1) { setPreviousMuted(isMuted, it) }
            if (position < currentList.size - 1) runOnHolderAt(position + 1) { setNextMuted(isMuted, it) }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun onSetControlsVisibility(
        position: Int,
        isVisible: Boolean
    ) {
        // No try/catch here, so exceptions from the view calls propagate to the caller. With no
        // holder or no bound playable, nothing changes.
        val holder = awaitHolderAt(position) ?: return
        val playable = holder.playable ?: return
        val hasCta = playable.cta?.hasCtaAction() ?: false
        val isAd = playable.content.isAd()
        // The ad banner only fades along when it is enabled, filled and the playable is not an ad itself
        val showAdBanner = playable.showBannerAd != false &&
                holder.binding.adBannerViewContainer.childCount > 0 && !isAd
        // Showing fades in 200 ms and hiding fades out in 400 ms.
        val animationSpeed: Long = if (isVisible) 200L else 400L
        with(holder.binding) {
            blazeStoryHeader.fadeInOrOut(isVisible, animationSpeed)
            // The up icon needs both a CTA action and isPlayableCtaAvailable, while the CTA itself
            // needs only the action.
            if (hasCta && holder.isPlayableCtaAvailable(playable)) {
                blazeStoryCtaUpIcon.fadeInOrOut(isVisible, animationSpeed)
            }
            if (hasCta) {
                blazeStoryCta.fadeInOrOut(isVisible, animationSpeed)
            }
            if (showAdBanner) {
                adBannerViewContainer.fadeInOrOut(isVisible, animationSpeed)
            }
            // The prev/next tap area is switched at once, without a fade.
            if (isVisible) blazeStoryPrevNextArea.visible() else blazeStoryPrevNextArea.gone()
        }
    }

    suspend fun onFreeze(position: Int) {
        try {
            val holder = awaitHolderAt(position)
            if (holder != null) {
                val view = holder.interactionView
                // Any view Animation is cleared before the view is hidden, and the captions are
                // hidden too.
                view.clearAnimation()
                view.visibility = View.INVISIBLE
                holder.captionsView?.hide()
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    suspend fun onReset(position: Int) {
        try {
            val holder = awaitHolderAt(position)
            // Only the current holder rebuilds its captions, while both neighbours lose their web
            // views.
            holder?.setUpCaptions()

            if (position > 0) runOnHolderAt(position - 1) { releasePlayer(it) }
            if (position < currentList.size - 1) runOnHolderAt(position + 1) { releaseNextPlayer(it) }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * Previous and next variants have the same bodies; the separate names let the position-based
     * callers stay symmetric.
     */
    private fun pausePlayer(holder: FenviLixViewHolder) = holder.updateCaptionsIcon()
    private fun pauseNextPlayer(holder: FenviLixViewHolder) = holder.updateCaptionsIcon()

    private fun resetPlayerTime(holder: FenviLixViewHolder) = holder.updateProgress(0L, 0L)
    private fun resetNextPlayerTime(holder: FenviLixViewHolder) = holder.updateProgress(0L, 0L)

    private fun setPreviousMuted(isMuted: Boolean, holder: FenviLixViewHolder) = holder.setMuted(isMuted)
    private fun setNextMuted(isMuted: Boolean, holder: FenviLixViewHolder) = holder.setMuted(isMuted)

    /**
     * Destroys the holder's WebView, clears the field and empties the container. Because the field
     * is nulled, a second call skips destroy through the safe call and only clears an already
     * empty container.
     */
    private fun releasePlayer(holder: FenviLixViewHolder) {
        holder.webView?.destroy()
        holder.webView = null
        holder.binding.webViewContainer.removeAllViews()
    }

    /**
     * Same steps as releasePlayer, used for the holder after the current position.
     */
    private fun releaseNextPlayer(holder: FenviLixViewHolder) {
        holder.webView?.destroy()
        holder.webView = null
        holder.binding.webViewContainer.removeAllViews()
    }
}
