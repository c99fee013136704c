package com.ixsafen.blazesdk.features.moments.models.configuration

import androidx.annotation.Keep

/**
 * How the moments player plays each moment.
 */
@Keep
data class BlazeMomentsPlaybackConfiguration(var loopBehavior: BlazeMomentsLoopBehavior) {
    companion object {
        /**
         * The default: each moment loops until the user moves on.
         */
        @JvmStatic
        fun base(): BlazeMomentsPlaybackConfiguration =
            BlazeMomentsPlaybackConfiguration(BlazeMomentsLoopBehavior.InfiniteLoop)
    }
}

/**
 * Whether a moment loops until the user moves on, or plays a number of times and advances.
 */
@Keep
sealed class BlazeMomentsLoopBehavior : java.io.Serializable {
    @Keep
    data object InfiniteLoop : BlazeMomentsLoopBehavior()

    @Keep
    data class LoopAndAdvance(val numberOfPlays: Int) : BlazeMomentsLoopBehavior()
}
