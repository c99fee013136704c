/*
 * Modifier node that forwards rotary scroll events to replaceable callbacks; a missing callback
 * reports the event as not consumed by returning false.
 */
package app.ui.rotary

import androidx.compose.ui.Modifier

class RotaryScrollNode(
    private var onEvent: ((RotaryScrollEvent) -> Boolean)?,
    private var onPreEvent: ((RotaryScrollEvent) -> Boolean)?
) : Modifier.Node(), RotaryScrollHandler {
    override fun onRotaryScroll(event: RotaryScrollEvent): Boolean = onEvent?.invoke(event) ?: false

    override fun onPreRotaryScroll(event: RotaryScrollEvent): Boolean = onPreEvent?.invoke(event) ?: false

    /**
     * Replaces the callback in place; later events reach the new one.
     */
    fun setOnEvent(onEvent: ((RotaryScrollEvent) -> Boolean)?) {
        this.onEvent = onEvent
    }

    fun setOnPreEvent(onPreEvent: ((RotaryScrollEvent) -> Boolean)?) {
        this.onPreEvent = onPreEvent
    }

}
