/*
 * Crossfades from the drawable a target already shows to the drawable of a finished request. The
 * factory decides whether a crossfade runs. Results that are not a success, and successes served
 * from the memory cache, go to the default factory. Other successes get a crossfade built with the
 * factory's duration and sizing flag. The transition wraps both drawables in one FadeDrawable and
 * hands it to the target's success or error callback.
 */
package app.image.transition

import coil.decode.DataSource
import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult
import drawable.FadeDrawable

/**
 * A [Transition] that crossfades from the [ImageTarget]'s existing drawable
 * to the [ImageResult]'s drawable.
 */
 class CrossfadeTransition(

    private val target: ImageTarget,

    private val result: ImageResult,

    private val durationMillis: Int,

    private val preferExactIntrinsicSize: Boolean,
) : Transition {

    init {
        // The transition can also be built directly rather than through its factory, so it checks
        // the duration again.
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun transition() {
        // The fifth argument is false only for a success whose placeholder was cached; every error
        // result passes true.
        val drawable = FadeDrawable(
            target.drawable,
            result.drawable,
            result.request.scale,
            durationMillis,
            result !is SuccessResult || !result.isPlaceholderCached,
            preferExactIntrinsicSize,
        )

        when (result) {
            is SuccessResult -> target.onSuccess(drawable)
            is ErrorResult -> target.onError(drawable)
        }
    }

     class Factory @JvmOverloads constructor(
        private val durationMillis: Int = 100,
        private val preferExactIntrinsicSize: Boolean = false
    ) : Transition.Factory {

        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: ImageTarget, result: ImageResult): Transition {
            return when {
                result !is SuccessResult -> Transition.Factory.DEFAULT.create(target, result)
                // A memory-cache hit skips the crossfade, and its drawable is set at once through
                // the default factory.
                result.dataSource === DataSource.MEMORY_CACHE -> Transition.Factory.DEFAULT.create(target, result)
                else -> CrossfadeTransition(target, result, durationMillis, preferExactIntrinsicSize)
            }
        }

        override fun equals(other: Any?) = this === other ||
            (other is Factory && durationMillis == other.durationMillis && preferExactIntrinsicSize == other.preferExactIntrinsicSize)

        /**
         * The hash uses the same two fields as equals; for example, 100 and false give 31 * 100 +
         * 1237 = 4337.
         */
        override fun hashCode() = 31 * durationMillis + preferExactIntrinsicSize.hashCode()
    }
}
