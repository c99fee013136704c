package com.ixsafen.blazesdk.features.moments.players.ui

import analytics.MomentsPlayerViewModel
import analytics.trackCtaClick
import analytics.trackPlaylistExit
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.cast.BroadcastEventHandler
import app.moments.players.viewmodel.PlayerControlsState
import app.moments.ui.BlazePlayerEventDispatcher
import app.moments.ui.MomentsPageChangeListener
import app.moments.ui.MomentsPlayerAdapter
import com.ixsafen.blazesdk.delegates.models.PlayerBroadcastEventType
import com.ixsafen.blazesdk.features.moments.models.ui.toMediaSource
import renderer.DefaultPlayerRendererBridge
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
 * [MomentsPageChangeListener] plays the moment a swipe selects. The first commit's collectors feed
 * the pages from the view model while the activity is started: the progress
 * ([RepeatOnStartedFlowBlock]), the preview or player ([StartedLifecycleLauncher2]), the controls
 * ([ResumedLifecycleItemLauncher]) and the loop behaviour's advance ([LifecycleFlowCollector]). The player's view moves into the
 * page that plays; the seek bar, buttons, CTA and follow chip of each page report here. It tells
 * the entry-point delegate that the player appeared and was dismissed, and [onMomentsStateEvents]
 * that it closed; the close and the CTA are analytics events too.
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

    private val viewScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val pageChangeListener = MomentsPageChangeListener(this)

    private val renderer = DefaultPlayerRendererBridge(context).apply { viewModel.currentMediaPlayer?.let(::bindVideoManager) }

    private var isPagerShown = false

    private var dismissed = false

    internal lateinit var lifecycleOwner: LifecycleOwner
        private set

    /** The pages are there and the pager shows them. */
    fun isAdapterReady(): Boolean = adapter != null && isPagerShown

    /** The player's pages follow its state until it is dismissed. */
    fun canControlPlayers(): Boolean = isAdapterReady() && !dismissed

    internal suspend fun repeatOnLifecycle(state: Lifecycle.State, block: suspend CoroutineScope.() -> Unit) =
        lifecycleOwner.repeatOnLifecycle(state, block)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleOwner = findViewTreeLifecycleOwner()!!
        val style = args.blazeMomentsPlayerStyle ?: BlazeSDK.defaultMomentsPlayerStyle
        binding.rootContainer.setBackgroundColor(style.backgroundColor)
        binding.blazeMomentsExitButton.visibility = if (style.buttons.exit.isVisible) View.VISIBLE else View.GONE
        binding.blazeMomentsExitButton.setOnClickListener { onExit(PlayerExitSource.CLOSE_BUTTON) }
        val pagesAdapter = MomentsPlayerAdapter(this, args.blazeMomentsPlayerStyle, viewModel.playerState, viewScope, lifecycleOwner)
        adapter = pagesAdapter
        binding.blazeMomentsViewPager.adapter = pagesAdapter
        // the adapter keeps the neighbours of the playing page ready (MomentsPlayerAdapter)
        binding.blazeMomentsViewPager.offscreenPageLimit = 1
        binding.blazeMomentsViewPager.registerOnPageChangeCallback(pageChangeListener)
        viewScope.launch { viewModel.momentsFlow.collect { moments -> pagesAdapter.submitItems(moments.map { it.toMediaSource() }) { showPager() } } }
        viewScope.launch {
            viewModel.currentPosition.collect { index ->
                AdjacentPagePreloader(this@MomentsPlayerFragment)()
                pagesAdapter.updateMomentPlayback(renderer, index)
                ItemVisibilityCollector(this@MomentsPlayerFragment, SHOWN_CONTROLS)()
            }
        }
        viewScope.launch { viewModel.isMuted.collect { ItemVisibilityCollector(this@MomentsPlayerFragment, SHOWN_CONTROLS)() } }
        viewScope.launch { viewModel.isBuffering.collect { pagesAdapter.setProgressVisible(viewModel.currentIndex, it) } }
        viewScope.launch { RepeatOnStartedFlowBlock(this@MomentsPlayerFragment)() }
        viewScope.launch { StartedLifecycleLauncher2(this@MomentsPlayerFragment)() }
        viewScope.launch { ResumedLifecycleItemLauncher(this@MomentsPlayerFragment, SHOWN_CONTROLS)() }
        viewScope.launch { LifecycleFlowCollector(this@MomentsPlayerFragment)() }
        BlazeSDK.openMomentsPlayers.add(viewModel.sourceId)
        BroadcastEventHandler.send(viewModel.sourceId, BlazePlayerType.MOMENTS, PlayerBroadcastEventType.PLAYER_DID_APPEAR)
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
        BlazeSDK.openMomentsPlayers.remove(viewModel.sourceId)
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
    fun handleBackPressed() = onExit(PlayerExitSource.API_DISMISS)

    /** Closes the player once: the delegate hears of it and the activity finishes. */
    fun onExit(source: PlayerExitSource) {
        if (dismissed) return
        dismissed = true
        viewModel.setPaused(true)
        viewModel.trackPlaylistExit(source)
        BroadcastEventHandler.send(viewModel.sourceId, BlazePlayerType.MOMENTS, PlayerBroadcastEventType.PLAYER_DID_DISMISS)
        onMomentsStateEvents.onPlayerDismissed()
    }

    override fun onLikeClicked(moment: MomentModel) = viewModel.toggleLike(moment)

    override fun onShareClicked(moment: MomentModel) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, listOfNotNull(moment.title, moment.mediaUrl).joinToString("\n"))
        context.startActivity(Intent.createChooser(send, moment.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun onMuteClicked() = viewModel.toggleMute()

    /** The player's delegate is told of the CTA, and unless it handles it the link opens. */
    override fun onCtaClicked(moment: MomentModel) {
        val cta = moment.cta ?: return
        viewModel.trackCtaClick()
        BroadcastEventHandler.send(viewModel.sourceId, BlazePlayerType.MOMENTS, PlayerBroadcastEventType.TRIGGER_CTA, cta.type, cta.url)
    }

    override fun onCustomActionClicked(params: BlazePlayerCustomActionButtonParams) {
        BroadcastEventHandler.send(viewModel.sourceId, BlazePlayerType.MOMENTS, PlayerBroadcastEventType.TRIGGER_CUSTOM_ACTION_BUTTON, params)
    }

    override fun onFollowEntityClicked(entity: BlazeFollowEntity, isFollowed: Boolean) =
        viewModel.onFollowEntityClicked(entity.entityId, isFollowed)

    private companion object {
        /** The page that plays asks to play and shows its controls. */
        val SHOWN_CONTROLS = PlayerControlsState(isPlayRequested = true, showControls = true)
    }
}
