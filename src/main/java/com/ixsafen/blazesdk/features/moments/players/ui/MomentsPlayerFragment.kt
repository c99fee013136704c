package com.ixsafen.blazesdk.features.moments.players.ui

import analytics.MomentsPlayerViewModel
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.media3.ui.PlayerView
import app.moments.players.viewmodel.PlayerControlsState
import app.moments.players.viewmodel.PlayerViewModel
import app.moments.ui.BlazePlayerEventDispatcher
import app.moments.ui.MomentsPageChangeListener
import app.moments.ui.MomentsPlayerAdapter
import app.renderer.PlayerRenderer
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.moments.models.args.MomentsPlayerViewArgs
import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel
import com.ixsafen.blazesdk.follow.models.BlazeFollowEntity
import com.ixsafen.blazesdk.players.models.PlayerExitSource
import com.ixsafen.blazesdk.players.ui.PlayerHostEvents
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams
import databinding.MomentsPlayerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The moments player's host view, which MomentsPlayerActivity adds to its container: the vertical
 * pager of moments ([MomentsPlayerAdapter]) over [viewModel], turned first to the entry moment;
 * [MomentsPageChangeListener] plays the moment a swipe selects. The player's view moves into the
 * page that plays; the seek bar, buttons, CTA and follow chip of each page report here. It tells
 * the entry-point delegate that the player appeared and was dismissed, and [onMomentsStateEvents]
 * that it closed.
 */
class MomentsPlayerFragment internal constructor(
    context: Context,
    internal val args: MomentsPlayerViewArgs,
    savedInstanceState: Bundle?,
    private val onMomentsPlayerEvents: PlayerHostEvents,
    private val onMomentsStateEvents: PlayerHostEvents,
) : FrameLayout(context), BlazePlayerEventDispatcher {

    internal val binding: MomentsPlayerBinding = MomentsPlayerBinding.inflate(LayoutInflater.from(context), this, true)

    internal val viewModel = MomentsPlayerViewModel(args, context)

    internal var adapter: MomentsPlayerAdapter? = null

    private val viewScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val pageChangeListener = MomentsPageChangeListener(this)

    private val renderer = object : PlayerRenderer {
        override val playerView: PlayerView = PlayerView(context).apply {
            useController = false
            player = viewModel.currentMediaPlayer
        }
    }

    private var isPagerShown = false

    private var dismissed = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val style = args.blazeMomentsPlayerStyle ?: BlazeSDK.defaultMomentsPlayerStyle
        binding.rootContainer.setBackgroundColor(style.backgroundColor)
        binding.blazeMomentsExitButton.visibility = if (style.buttons.exit.isVisible) View.VISIBLE else View.GONE
        binding.blazeMomentsExitButton.setOnClickListener { onExit(PlayerExitSource.CLOSE_BUTTON) }
        val pagesAdapter = MomentsPlayerAdapter(this, args.blazeMomentsPlayerStyle, viewModel.playerState, viewScope, findViewTreeLifecycleOwner()!!)
        adapter = pagesAdapter
        binding.blazeMomentsViewPager.adapter = pagesAdapter
        binding.blazeMomentsViewPager.registerOnPageChangeCallback(pageChangeListener)
        viewScope.launch { viewModel.momentsFlow.collect { pagesAdapter.submitItems(it) { showPager() } } }
        viewScope.launch {
            viewModel.currentPosition.collect { index ->
                pagesAdapter.releasePlayers(index)
                pagesAdapter.stopNeighborPlayers(index)
                pagesAdapter.updateMomentPlayback(renderer, index)
                pagesAdapter.setPlayerControlsState(PlayerControlsState(isPlayRequested = true, showControls = true), index)
            }
        }
        viewScope.launch {
            viewModel.progress.collect { (position, duration) -> pagesAdapter.bindPlayerAndPreload(viewModel.currentIndex, position, duration) }
        }
        viewScope.launch { viewModel.isBuffering.collect { pagesAdapter.setProgressVisible(viewModel.currentIndex, it) } }
        viewScope.launch {
            viewModel.isFrameRendered.collect {
                pagesAdapter.updatePreviewState(viewModel.currentIndex, PlayerViewModel.PlayerSnapshot(isPlayerVisible = it, isPreviewVisible = !it))
            }
        }
        viewScope.launch {
            viewModel.isMuted.collect {
                pagesAdapter.setPlayerControlsState(PlayerControlsState(isPlayRequested = true, showControls = true), viewModel.currentIndex)
            }
        }
        viewScope.launch { viewModel.advanceEvents.collect { NextPageAdvancer(this@MomentsPlayerFragment)(it) } }
        BlazeSDK.playerEntryPointDelegate?.onPlayerDidAppear(BlazePlayerType.MOMENTS, viewModel.sourceId)
    }

    /**
     * The first list turns the pager to the entry moment and shows it; when the pager selects no
     * page on its own (the entry is its first page), the entry moment is played as a selection
     * would.
     */
    private fun showPager() {
        if (isPagerShown) return
        isPagerShown = true
        binding.blazeMomentsViewPager.setCurrentItem(viewModel.currentIndex, false)
        binding.blazeMomentsViewPager.visibility = View.VISIBLE
        binding.blazeMomentsViewPager.post {
            if (viewModel.startedMomentId == null) pageChangeListener.onPageSelected(binding.blazeMomentsViewPager.currentItem)
        }
    }

    override fun onDetachedFromWindow() {
        viewScope.cancel()
        viewModel.release()
        super.onDetachedFromWindow()
    }

    /** A player built from an earlier intent gives way to a new one. */
    fun release() {
        viewModel.stopMediaPlayerAndResetUI()
        (parent as? ViewGroup)?.removeView(this)
    }

    /** The back press and the SDK's dismiss close the player. */
    fun handleBackPressed() = onExit(PlayerExitSource.BACK_BUTTON)

    /** Closes the player once: the delegate hears of it and the activity finishes. */
    fun onExit(source: PlayerExitSource) {
        if (dismissed) return
        dismissed = true
        viewModel.setPaused(true)
        BlazeSDK.playerEntryPointDelegate?.onPlayerDidDismiss(BlazePlayerType.MOMENTS, viewModel.sourceId)
        onMomentsStateEvents.onPlayerDismissed()
    }

    override fun onLikeClicked(moment: MomentModel) = viewModel.toggleLike(moment)

    override fun onShareClicked(moment: MomentModel) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, listOfNotNull(moment.title, moment.mediaUrl).joinToString("\n"))
        context.startActivity(Intent.createChooser(send, moment.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun onMuteClicked() = viewModel.toggleMute()

    /** The entry-point delegate is told of the CTA, and unless it handles it the link opens. */
    override fun onCtaClicked(moment: MomentModel) {
        val cta = moment.cta ?: return
        val handled = BlazeSDK.playerEntryPointDelegate?.onTriggerCTA(BlazePlayerType.MOMENTS, viewModel.sourceId, cta.type, cta.url) ?: false
        if (!handled) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(cta.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun onCustomActionClicked(params: BlazePlayerCustomActionButtonParams) {
        BlazeSDK.playerEntryPointDelegate?.onTriggerCustomActionButton(BlazePlayerType.MOMENTS, viewModel.sourceId, params)
    }

    override fun onFollowEntityClicked(entity: BlazeFollowEntity, isFollowed: Boolean) =
        viewModel.onFollowEntityClicked(entity.entityId, isFollowed)
}
