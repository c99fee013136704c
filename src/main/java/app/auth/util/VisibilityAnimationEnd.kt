/*
 * Finishes a visibility animation at most once per shared flag. It sets the final visibility,
 * cancels the animator, runs the optional end action and then resumes the waiting coroutine. The
 * flag is passed in, so other holders of the same Ref see it set and later calls do nothing.
 */
package app.auth.util

import android.view.View
import android.view.ViewPropertyAnimator
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class VisibilityAnimationEnd(
    private val ref: Ref.BooleanRef,
    private val targetView: View,
    private val targetVisibility: Int,
    private val animator: ViewPropertyAnimator,
    private val onEnd: (() -> Unit)?,
    private val continuation: CancellableContinuation<Unit>
) : () -> Unit {
    override fun invoke() {
        if (!ref.element) {
            ref.element = true
            targetView.visibility = targetVisibility
            animator.cancel()
            onEnd?.invoke()
            // A continuation that is no longer active, for example one that was cancelled, is not
            // resumed.
            if (continuation.isActive) {
                continuation.resume(Unit)
            }
        }
    }
}
