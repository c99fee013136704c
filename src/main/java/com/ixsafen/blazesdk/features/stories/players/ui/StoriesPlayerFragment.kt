package com.ixsafen.blazesdk.features.stories.players.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.stories.models.args.StoriesPlayerArgs
import com.ixsafen.blazesdk.features.stories.players.viewmodels.StoriesPlayerViewModel
import com.ixsafen.blazesdk.players.models.PlayerExitSource
import com.ixsafen.blazesdk.players.ui.PlayerHostEvents
import com.ixsafen.blazesdk.shared.BlazeSDK
import databinding.StoriesPlayerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import pages.PageModel

/**
 * The stories player's host view, which StoriesPlayerActivity adds to its container: the pager of
 * stories over [viewModel], turned to the view model's story, whose swipes select a story. It
 * tells the entry-point delegate that the player appeared and was dismissed, and
 * [onFenviLixStateEvents] that it closed.
 */
internal class StoriesPlayerFragment(
    context: Context,
    val args: StoriesPlayerArgs,
    savedInstanceState: Bundle?,
    private val onStoryWidgetPlayerEvents: PlayerHostEvents,
    private val onFenviLixStateEvents: PlayerHostEvents,
) : FrameLayout(context) {

    val binding: StoriesPlayerBinding = StoriesPlayerBinding.inflate(LayoutInflater.from(context), this, true)

    val viewModel = StoriesPlayerViewModel(args)

    private val viewScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var dismissed = false

    fun requireBinding(): StoriesPlayerBinding = binding

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.blazeStoriesViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = viewModel.onStorySelected(position)
        })
        viewScope.launch { viewModel.dismissEvents.collect { onExit(PlayerExitSource.CLOSE_BUTTON) } }
        viewScope.launch {
            viewModel.currentStoryIndex.collect { binding.blazeStoriesViewPager.setCurrentItem(it, false) }
        }
        BlazeSDK.playerEntryPointDelegate?.onPlayerDidAppear(BlazePlayerType.STORIES, null)
        viewModel.start()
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
     * The page's call-to-action: the entry-point delegate is told, and unless it handles it the
     * link opens.
     */
    fun performCtaAction(playable: PageModel) {
        val cta = playable.cta ?: return
        val handled = BlazeSDK.playerEntryPointDelegate?.onTriggerCTA(BlazePlayerType.STORIES, null, cta.type, cta.url) ?: false
        if (!handled) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(cta.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /** Closes the player once: the delegate hears of it and the activity finishes. */
    fun onExit(source: PlayerExitSource) {
        if (dismissed) return
        dismissed = true
        pausePlayer()
        BlazeSDK.playerEntryPointDelegate?.onPlayerDidDismiss(BlazePlayerType.STORIES, null)
        onFenviLixStateEvents.onPlayerDismissed()
    }
}
