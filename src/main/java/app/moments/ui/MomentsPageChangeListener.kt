package app.moments.ui

import androidx.viewpager2.widget.ViewPager2
import com.ixsafen.blazesdk.analytics.enums.EventNavigationDirection
import com.ixsafen.blazesdk.features.moments.players.ui.MomentsPlayerFragment
import com.ixsafen.blazesdk.shared.BlazeSDK
import analytics.MomentsPlayerViewModel
import analytics.trackMomentExit
import com.ixsafen.blazesdk.players.models.PlayerState
import app.util.indexOfOrNull
import app.util.isPagerIdle

/**
 * Keeps the pager locked while it settles, and runs page navigation only once the pager is idle.
 */
internal class MomentsPageChangeListener(
    private val momentsFragment: MomentsPlayerFragment,
) : ViewPager2.OnPageChangeCallback() {
    /**
     * Holds at most one deferred navigation. A later selection made before idle replaces the
     * earlier one.
     */
    private var pendingAction: (() -> Unit)? = null

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        when (state) {
            // The pending action clears itself, so it runs once per deferred selection.
            ViewPager2.SCROLL_STATE_IDLE -> {
                // Re-enable user input when transition completes
                momentsFragment.binding.blazeMomentsViewPager.isUserInputEnabled = true
                // Execute any pending action after transition completes
                pendingAction?.invoke()
            }

            ViewPager2.SCROLL_STATE_DRAGGING -> {
                (momentsFragment.viewModel as MomentsPlayerViewModel).areControlsShown = false
                (momentsFragment.viewModel as MomentsPlayerViewModel).analyticsState.seekPoint = PlayerState.SeekPoint.SWIPE
            }

            // Input stays off until SCROLL_STATE_IDLE turns it back on.
            ViewPager2.SCROLL_STATE_SETTLING -> {
                // Disable user input during ViewPager swipe transition
                momentsFragment.binding.blazeMomentsViewPager.isUserInputEnabled = false
            }
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int,
    ) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        // A positive pixel offset means the following page is partly on screen, so its tooltips
        // are hidden.
        if (positionOffsetPixels > 0) {
            (momentsFragment.viewModel as MomentsPlayerViewModel).hideAllTooltipImmediately(position + 1)
        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        (momentsFragment.viewModel as MomentsPlayerViewModel).hideAllTooltipImmediately(position)

        // If ViewPager is still transitioning, delay our actions to wait for it to complete
        if (momentsFragment.binding.blazeMomentsViewPager.isPagerIdle()) {
            navigateToPage(position)
        } else {
            pendingAction =
                {
                    navigateToPage(position)
                    pendingAction = null // Clear after executing
                }
        }
    }

    /* Private method to handle page navigation logic */
    private fun navigateToPage(position: Int) {
        val viewModel = momentsFragment.viewModel as MomentsPlayerViewModel
        try {
            // Determine navigation direction
            val previousIndex = viewModel.moments.indexOfOrNull(viewModel.currentMoment) ?: -1
            // previousIndex is read before the state moves to position. When the current moment is
            // not found it is -1, so every position counts as FORWARD, and so does an unchanged
            // one.
            val direction =
                if (position < previousIndex) {
                    EventNavigationDirection.BACKWARD
                } else {
                    EventNavigationDirection.FORWARD
                }
            // A move away from a started moment that the loop behaviour did not make ends it, before
            // the reset clears its progress.
            if (viewModel.startedMomentId != null && position != previousIndex && viewModel.analyticsState.seekPoint != PlayerState.SeekPoint.AUTO_SKIP) {
                viewModel.trackMomentExit(direction)
            }
            viewModel.stopMediaPlayerAndResetUI()

            // Update state to new position
            viewModel.updateMomentsState(position)
            viewModel.updateCurrentPosition(position)
            // An out-of-range position still updates the state but skips the playing UI.
            val mediaSource = viewModel.moments.getOrNull(position) ?: return
            viewModel.updatePlayingUI(mediaSource = mediaSource, direction = direction)
        } catch (e: Throwable) {
            // Any failure goes to the global catcher instead of leaving the pager callback.
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }
}
