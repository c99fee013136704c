package com.ixsafen.blazesdk.features.videos.players.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import actions.ViewAction
import app.cast.BroadcastEventHandler
import app.auth.util.showClosedCaptionsSheet
import app.models.parcel.CaptionAvailability
import app.player.seek.sendVideoEndEvent
import app.renderer.PlayerViewContract
import app.renderer.RendererFactory
import app.videoplayer.VideoPagerAdapter
import app.videoplayer.VideoPagerListener
import captions.CaptionCue
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.delegates.models.PlayerBroadcastEventType
import com.ixsafen.blazesdk.features.videos.models.args.VideosPlayerActivityArgs
import com.ixsafen.blazesdk.features.videos.models.ui.PresentationMode
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import com.ixsafen.blazesdk.features.videos.players.viewmodels.VideoPlayerViewModel
import com.ixsafen.blazesdk.players.contracts.VideoType
import com.ixsafen.blazesdk.players.models.PlayerExitSource
import com.ixsafen.blazesdk.players.ui.ClosedCaptionsBottomSheetFragment
import com.ixsafen.blazesdk.players.ui.PlayerHostEvents
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerStyle
import controls.PlayerControls
import databinding.VideosPlayerBinding
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import player.PlayButtonState

/**
 * The videos player's host view (also called PlayerUiFragment), which VideoPlayerActivity adds to
 * its container: the pager of videos ([VideoPagerAdapter]) over [viewModel]. The first-commit
 * collectors run here: [LifecycleEventCollector] fills the pages and turns the pager to the entry
 * video, [PlayerStateLauncher] acts on the playback's states (the end of a video advances),
 * [LifecycleStartFlowLauncher] shows the seeks, [LifecycleStartCollector] the controls,
 * [LifecycleStartedCollector] the player's view, [StartedVisibilityLauncher] the sound and
 * [ResumedItemLauncher] the play button. The page a swipe selects plays, with the player's view
 * moved into it. It tells the entry-point delegate that the player appeared and was dismissed.
 */
class VideoPlayerFragment internal constructor(
    context: Context,
    internal val args: VideosPlayerActivityArgs,
    savedInstanceState: Bundle?,
    private val onVideosStateEvents: PlayerHostEvents,
) : FrameLayout(context), VideoPagerListener {

    internal val binding: VideosPlayerBinding = VideosPlayerBinding.inflate(LayoutInflater.from(context), this, true)

    /** The binding, as the collectors read the pager's page. */
    internal val playbackState: VideosPlayerBinding get() = binding

    val viewModel = VideoPlayerViewModel(args, context)

    internal var pagerAdapter: VideoPagerAdapter? = null

    /** The player's view, moved into the page that plays. */
    internal val playerRendererBridge: PlayerViewContract =
        object : RendererFactory {}.create(context) as PlayerViewContract

    /** True once the pager shows the entry video. */
    var pagerReady = false

    /** Called at the end of the last video when the player may go on beyond its videos. */
    var onNextUnavailable: (() -> Unit)? = null

    internal val activity: FragmentActivity? get() = context as? FragmentActivity

    internal val lifecycleOwner: LifecycleOwner get() = findViewTreeLifecycleOwner()!!

    /** The pager takes swipes only while the controls are enabled. */
    internal var controls: PlayerControls? = null

    /** A collector's throwable goes to the SDK's global catcher. */
    private val viewScope = CoroutineScope(SupervisorJob() + Dispatchers.Main +
        CoroutineExceptionHandler { _, throwable -> BlazeSDK.globalThrowableCatcher(throwable, null) })

    private var dismissed = false

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            if (pagerReady) playPage(position)
        }
    }

    override val playerStyle: BlazeVideosPlayerStyle get() = args.blazeVideosPlayerStyle
    override val isMuted: Boolean get() = viewModel.isMuted.value
    override val playbackSpeed: Float get() = viewModel.playbackSpeed.value
    override val captionsLanguage: String? get() = viewModel.captionsLanguage.value
    override val isRotationAvailable: Boolean get() = viewModel.isRotationAvailable.value

    fun isViewAvailable(): Boolean = isAttachedToWindow

    fun isPlayerReady(): Boolean = pagerReady

    fun canSyncPages(): Boolean = pagerReady && isAttachedToWindow

    /** The player goes on beyond its last video only when someone takes it there. */
    fun canAdvance(): Boolean = onNextUnavailable != null

    suspend fun repeatOnLifecycle(state: Lifecycle.State, block: suspend CoroutineScope.() -> Unit) =
        lifecycleOwner.repeatOnLifecycle(state, block)

    fun runWithCoroutine(block: suspend CoroutineScope.() -> Unit) {
        viewScope.launch(block = block)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val style = args.blazeVideosPlayerStyle
        binding.rootContainer.setBackgroundColor(style.backgroundColor)
        binding.blazeVideosExitButton.visibility = if (style.buttons.exit.isVisible) View.VISIBLE else View.GONE
        binding.blazeVideosExitButton.setTextColor(style.buttons.exit.color)
        binding.blazeVideosExitButton.setOnClickListener { finishPlayer(PlayerExitSource.CLOSE_BUTTON) }
        controls = object : PlayerControls {
            override fun setEnabled(enabled: Boolean) {
                binding.viewPager.isUserInputEnabled = enabled
            }
        }
        pagerAdapter = VideoPagerAdapter(this, controls, viewScope, PresentationMode(args.playbackConfiguration.multiAspectRatio))
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        viewScope.launch { LifecycleEventCollector(this@VideoPlayerFragment)() }
        viewScope.launch { PlayerStateLauncher(this@VideoPlayerFragment)() }
        viewScope.launch { LifecycleStartCollector(this@VideoPlayerFragment)() }
        viewScope.launch { LifecycleStartFlowLauncher(this@VideoPlayerFragment)() }
        viewScope.launch { LifecycleStartedCollector(this@VideoPlayerFragment)() }
        viewScope.launch { viewModel.isMuted.collectLatest { StartedVisibilityLauncher(this@VideoPlayerFragment, !it)() } }
        viewScope.launch {
            viewModel.isPlaying.collectLatest { playing ->
                // A pause shows the captions' cue of the position in the page's captions view.
                if (!playing && pagerReady) {
                    PageChangeSyncCollector(this@VideoPlayerFragment)()
                    pagerAdapter?.syncCaptionsPosition(binding.viewPager.currentItem, viewModel.getCurrentPositionMs(), false)
                }
                ResumedItemLauncher(this@VideoPlayerFragment, PlayButtonState(visible = !playing, animate = true))()
            }
        }
        viewScope.launch {
            viewModel.captionsLanguage.collect {
                PageChangeSyncCollector(this@VideoPlayerFragment)()
                pagerAdapter?.syncCaptionsPosition(binding.viewPager.currentItem, viewModel.getCurrentPositionMs(), viewModel.isPlaying.value)
            }
        }
        viewScope.launch { viewModel.castState.collect { pagerAdapter?.setPlayerState(it, binding.viewPager.currentItem) } }
        viewScope.launch { viewModel.playbackSpeed.collect { pagerAdapter?.findViewHolder(binding.viewPager.currentItem)?.updateSpeed() } }
        viewScope.launch { viewModel.viewActions.collect { if (it == ViewAction.Close) dismissCaptionsSheet() } }
        viewScope.launch {
            viewModel.progress.collect { (position, duration) ->
                val page = binding.viewPager.currentItem
                pagerAdapter?.updateProgressAt(page, position, duration)
                pagerAdapter?.syncCaptionsPosition(page, position, viewModel.isPlaying.value)
                val canSeek = duration >= MIN_SEEKABLE_MS && viewModel.dominantVideoType != VideoType.LIVE
                pagerAdapter?.setPlayerFlags(page, canSeek, canSeek)
            }
        }
        viewScope.launch {
            // The pager selects no page on its own when the entry video is its first page.
            viewModel.playlistFlow.first { it.isNotEmpty() }
            binding.viewPager.post { if (viewModel.startedVideoId == null && pagerReady) playPage(binding.viewPager.currentItem) }
        }
        activity?.supportFragmentManager?.setFragmentResultListener(ClosedCaptionsBottomSheetFragment.REQUEST_KEY, lifecycleOwner) { _, result ->
            if (result.containsKey(ClosedCaptionsBottomSheetFragment.LANGUAGE_KEY)) viewModel.selectCaptions(result.getString(ClosedCaptionsBottomSheetFragment.LANGUAGE_KEY))
        }
        BroadcastEventHandler.send(viewModel.sourceId, BlazePlayerType.VIDEOS, PlayerBroadcastEventType.PLAYER_DID_APPEAR)
    }

    /** The video of [position] plays, with the player's view in its page. */
    private fun playPage(position: Int) {
        viewModel.playVideoAt(position)
        viewScope.launch {
            pagerAdapter?.setPlayer(position, playerRendererBridge)
            PageChangeSyncCollector(this@VideoPlayerFragment)()
        }
    }

    override fun onDetachedFromWindow() {
        viewScope.cancel()
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        playerRendererBridge.clearPlayer(false)
        viewModel.release()
        super.onDetachedFromWindow()
    }

    /** A player built from an earlier intent gives way to a new one. */
    fun release() {
        viewModel.setPlaying(false)
        (parent as? ViewGroup)?.removeView(this)
    }

    /** The back press and the SDK's dismiss close the player. */
    fun handleBackPressed() = finishPlayer(PlayerExitSource.API_DISMISS)

    /** Closes the player once: analytics hear the video's end, the delegate of the dismissal, and the activity finishes. */
    fun finishPlayer(source: PlayerExitSource) {
        if (dismissed) return
        dismissed = true
        viewModel.currentPlayerModel?.endProgressionTrigger = source
        viewModel.keepWatched()
        viewModel.sendVideoEndEvent()
        viewModel.setPlaying(false)
        BroadcastEventHandler.send(viewModel.sourceId, BlazePlayerType.VIDEOS, PlayerBroadcastEventType.PLAYER_DID_DISMISS)
        onVideosStateEvents.onPlayerDismissed()
    }

    fun showControls() = viewModel.handlePlayerAction(VideoPlayerViewModel.PlayerAction.Idle(true))

    private fun dismissCaptionsSheet() {
        (activity?.supportFragmentManager?.findFragmentByTag(CAPTIONS_SHEET_TAG) as? ClosedCaptionsBottomSheetFragment)?.dismiss()
    }

    override fun onPlayPauseClicked() {
        viewModel.togglePlaying()
        showControls()
    }

    override fun onSeekButtonClicked(forward: Boolean) = viewModel.onSeekButton(forward)

    override fun onDoubleTap(forward: Boolean): Boolean =
        if (forward) viewModel.onDoubleTapForward() else viewModel.onDoubleTapBackward()

    override fun onSingleTap() = viewModel.toggleControls()

    override fun onSeekBarMoved(positionMs: Long) = viewModel.onSeekBarMoved(positionMs)

    override fun onMuteClicked() = viewModel.toggleMute()

    /** The captions sheet offers the video's caption languages. */
    override fun onCaptionsClicked(video: VideoModel) {
        activity?.showClosedCaptionsSheet(object : CaptionAvailability {
            override val cues = video.captions.map { CaptionCue(it.language) }
        })
    }

    override fun onSpeedClicked() = viewModel.nextPlaybackSpeed()

    override fun onShareClicked(video: VideoModel) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, listOfNotNull(video.title, video.mediaUrl).joinToString("\n"))
        context.startActivity(Intent.createChooser(send, video.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The player's delegate is told of the CTA, and unless it handles it the link opens. */
    override fun onCtaClicked(video: VideoModel) {
        val cta = video.cta ?: return
        BroadcastEventHandler.send(viewModel.sourceId, BlazePlayerType.VIDEOS, PlayerBroadcastEventType.TRIGGER_CTA, cta.type, cta.url)
    }

    override fun onPipClicked() {
        (activity as? VideoPlayerActivity)?.enterPip()
    }

    /** The rotation button turns the screen between portrait and landscape. */
    override fun onRotationClicked() {
        val activity = activity ?: return
        activity.requestedOrientation = if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    private companion object {
        const val CAPTIONS_SHEET_TAG = "ClosedCaptionsBottomSheetFragment"
        const val MIN_SEEKABLE_MS = 20_000L
    }
}
