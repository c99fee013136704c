/*
 * Fades a placeholder view out or in over an inline player, acting only while the shared
 * PlayerModeManager reports the matching mode: PLAYER for fading out, and PLACEHOLDER for fading
 * in or showing at once. Each fade first brings the placeholder to the front of the given
 * container, and fading in also moves it there from any other parent. The mode is checked again
 * inside the fade-out callbacks, so a mode switch during the animation skips the completion work.
 */
package inline.ui

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.auth.util.fadeInCancellable
import app.auth.util.fadeOutCancellable
import com.ixsafen.blazesdk.players.inline.o_2
import kotlinx.coroutines.Job

internal class PlaceholderTransitionController(private val modeManager: PlayerModeManager) {
    private var fadeInJob: Job? = null
    private var fadeOutJob: Job? = null

    /**
     * Fades out the provided placeholder view.
     */
    suspend fun fadeOutView(
        playerView: View?,
        container: ViewGroup?,
        placeholderView: View?,
        onComplete: () -> Unit
    ) {
        if (!modeManager.isMode(o_2.PLAYER)) return
        playerView ?: return
        val placeholder = placeholderView ?: return

        // A view that is visible but has alpha 0 counts as already hidden, so no fade runs and
        // onComplete is not called.
        val isVisible = placeholder.isVisible && placeholder.alpha != 0f
        if (!isVisible) return

        if (placeholder.parent == container && container != null) {
            container.bringChildToFront(placeholder)
        }

        placeholder.fadeOutCancellable(
            duration = 300L,
            endVisibility = View.GONE,
            onStart = {
                if (modeManager.isMode(o_2.PLAYER)) {
                    onComplete()
                }
            },
            onComplete = {
                if (modeManager.isMode(o_2.PLAYER)) {
                    placeholder.visibility = View.GONE
                    placeholder.alpha = 0f
                    onComplete()
                }
            }
        )
    }

    /**
     * Fades in the provided placeholder view.
     */
    suspend fun fadeInView(container: ViewGroup?, placeholderView: View, onComplete: () -> Unit) {
        if (!modeManager.isMode(o_2.PLACEHOLDER)) return

        // The view is detached from its old parent first, because addView rejects a view that
        // still has a parent.
        if (placeholderView.parent != container && container != null) {
            (placeholderView.parent as? ViewGroup)?.removeView(placeholderView)
            container.addView(placeholderView)
        }

        if (placeholderView.parent == container && container != null) {
            container.bringChildToFront(placeholderView)
        }

        placeholderView.visibility = View.VISIBLE

        // If the view is already opaque, completion runs at once and no animation starts.
        if (placeholderView.alpha == 1f) {
            onComplete()
            return
        }

        placeholderView.fadeInCancellable(
            duration = 300L,
            onStart = onComplete,
            onComplete = {
                placeholderView.alpha = 1f
                onComplete()
            }
        )
    }

    /**
     * Shows the placeholder view.
     */
    fun showPlaceholder(placeholderView: View) {
        if (!modeManager.isMode(o_2.PLACEHOLDER)) return
        placeholderView.alpha = 1f
        placeholderView.visibility = View.VISIBLE
    }
}
