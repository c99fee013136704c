package com.ixsafen.blazesdk.features.stories.players.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import app.cast.BroadcastEventHandler
import app.fenvilix.FenviLixAdapter
import app.fenvilix.FenviLixListener
import app.models.parcel.MediaSource
import app.playerstate.FenviLixEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.delegates.models.PlayerBroadcastEventType
import com.ixsafen.blazesdk.features.stories.models.args.StoriesPlayerArgs
import com.ixsafen.blazesdk.features.stories.players.viewmodels.StoriesPlayerViewModel
import com.ixsafen.blazesdk.players.models.PlayerExitSource
import com.ixsafen.blazesdk.players.ui.PlayerHostEvents
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams
import databinding.StoriesPlayerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import renderer.DefaultPlayerRendererBridge

/**
 * The stories player's host view, which StoriesPlayerActivity adds to its container: a pager of
 * stories whose pages are FenviLixAdapter's, over [viewModel]. It shows the view model's story and
 * page with its progress, mute state and media (the one player view moves to the current page),
 * and a swipe selects a story. It tells the entry-point delegate that the player appeared, of the
 * CTA and custom buttons, and that it was dismissed, and [onFenviLixStateEvents] that it closed.
 */
internal class StoriesPlayerFragment(
    context: Context,
    val args: StoriesPlayerArgs,
    savedInstanceState: Bundle?,
    private val onStoryWidgetPlayerEvents: PlayerHostEvents,
    private val onFenviLixStateEvents: PlayerHostEvents,
) : FrameLayout(context), FenviLixListener {

    val binding: StoriesPlayerBinding = StoriesPlayerBinding.inflate(LayoutInflater.from(context), this, true)

    val viewModel = StoriesPlayerViewModel(args, context)

    private val viewScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    var fenviLixAdapter: FenviLixAdapter? = FenviLixAdapter(this, args.style, viewScope)

    val playerRendererBridge = DefaultPlayerRendererBridge(context)

    var hasInitializedPager = false

    private var dismissed = false

    val activity: Activity? get() = context as? Activity

    /** The activity's lifecycle, which the collectors follow. */
    val lifecycleOwner: LifecycleOwner get() = context as LifecycleOwner

    /** The pager shows its stories. */
    fun isReady(): Boolean = hasInitializedPager

    suspend fun repeatOnLifecycle(state: Lifecycle.State, block: suspend CoroutineScope.() -> Unit) =
        lifecycleOwner.repeatOnLifecycle(state, block)

    init {
        setBackgroundColor(args.style.backgroundColor)
        binding.blazeStoriesViewPager.adapter = fenviLixAdapter
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val pager = binding.blazeStoriesViewPager
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = viewModel.onStorySelected(position)
        })
        viewScope.launch { viewModel.dismissEvents.collect { onExit(PlayerExitSource.CLOSE_BUTTON) } }
        viewScope.launch { StartedLifecycleLauncher(this@StoriesPlayerFragment).launch() }
        viewScope.launch {
            combine(viewModel.currentStoryIndex, viewModel.currentPageIndex) { story, _ -> story }.collect { story ->
                if (pager.currentItem != story) pager.setCurrentItem(story, true)
                showCurrentPage(story)
            }
        }
        viewScope.launch { ResumedStateLambda() }
        viewScope.launch { viewModel.isFirstFrameRendered.collect { showPlayerState(viewModel.currentStoryIndex.value) } }
        BroadcastEventHandler.send(args.tags, BlazePlayerType.STORIES, PlayerBroadcastEventType.PLAYER_DID_APPEAR)
        viewModel.start()
    }

    /** The current page on its story's page: bound, with the player view on it for a video. */
    private suspend fun showCurrentPage(story: Int) {
        val adapter = fenviLixAdapter ?: return
        val page = viewModel.currentPlayable() ?: return
        adapter.setCurrentPlayable(story, page)
        adapter.attachRenderer(playerRendererBridge, story)
        showPlayerState(story)
        adapter.onStart(story)
        adapter.onReset(story)
    }

    /** A video page shows its player once its first frame is drawn, its preview until then. */
    private suspend fun showPlayerState(story: Int) {
        val page = viewModel.currentPlayable() ?: return
        val showPlayer = page.mediaType is MediaSource.MediaType.Video && viewModel.isFirstFrameRendered.value
        fenviLixAdapter?.onSetPlayerState(story, FenviLixEvent.ShouldShowPlayerState(showPlayer = showPlayer, showPreview = !showPlayer))
    }

    override fun onDetachedFromWindow() {
        viewScope.cancel()
        viewModel.release()
        super.onDetachedFromWindow()
    }

    fun pausePlayer() = viewModel.setPlaying(false)

    /** The SDK's or the back press's dismiss. */
    fun dismiss() = onExit(PlayerExitSource.API_DISMISS)

    /**
     * The page's call-to-action: the player's delegate is told, and unless it handles it the
     * link opens.
     */
    fun performCtaAction(playable: MediaSource) {
        val cta = playable.cta ?: return
        BroadcastEventHandler.send(args.tags, BlazePlayerType.STORIES, PlayerBroadcastEventType.TRIGGER_CTA, cta.type, cta.url)
    }

    /** A swipe up on a page acts as its CTA's tap. */
    fun performCtaSwipeAction(playable: MediaSource) = performCtaAction(playable)

    fun performCustomButtonAction(customParams: BlazePlayerCustomActionButtonParams, playerType: BlazePlayerType) {
        BroadcastEventHandler.send(args.tags, playerType, PlayerBroadcastEventType.TRIGGER_CUSTOM_ACTION_BUTTON, customParams)
    }

    /** Closes the player once: the delegate hears of it and the activity finishes. */
    fun onExit(source: PlayerExitSource) {
        if (dismissed) return
        dismissed = true
        pausePlayer()
        BroadcastEventHandler.send(args.tags, BlazePlayerType.STORIES, PlayerBroadcastEventType.PLAYER_DID_DISMISS)
        onFenviLixStateEvents.onPlayerDismissed()
    }
}
