package app.ui.rotary

import androidx.compose.ui.node.DelegatableNode

/**
 * Handles rotary input events.
 */
interface RotaryScrollHandler : DelegatableNode {
    /**
     * Callback that is invoked with a rotary input event.
     */
    fun onRotaryScroll(event: RotaryScrollEvent): Boolean

    /**
     * Pre-dispatch callback that is invoked with a rotary input event.
     */
    fun onPreRotaryScroll(event: RotaryScrollEvent): Boolean
}
