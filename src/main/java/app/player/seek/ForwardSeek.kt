/*
 * A SeekDelta holding accumulated milliseconds, printed as Forward(accumulatedMs=...).
 */
package app.player.seek

data class ForwardSeek(override val accumulatedMs: Long) : SeekDelta {
    override fun toString(): String = "Forward(accumulatedMs=$accumulatedMs)"
}
