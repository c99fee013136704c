/*
 * A GestureState that holds deltaY and progress as float values.
 */
package tasks

internal data class Progress(
    val deltaY: Float,
    val progress: Float
) : GestureState
