/*
 * A SeekDelta holding accumulated milliseconds, printed as Backward(accumulatedMs=...).
 */
package app.player.seek

data class BackwardSeek(override val accumulatedMs: Long) : SeekDelta {
    override fun toString(): String = "Backward(accumulatedMs=$accumulatedMs)"
}
