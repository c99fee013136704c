/*
 * Puts a request's drawable on its target at once with no animation, routing successes to
 * onSuccess and errors to onError. Its factory builds a new transition for each request, and this
 * factory is the default one in Transition.
 */
package app.image.transition

import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/**
 * A [Transition] that sets the result's drawable on the [ImageTarget] without any animation.
 */
 class SetDrawableTransition(
    private val target: ImageTarget,
    private val result: ImageResult,
) : Transition {

    override fun transition() {
        when (result) {
            is SuccessResult -> target.onSuccess(result.drawable)
            is ErrorResult -> target.onError(result.drawable)
        }
    }

     class Factory : Transition.Factory {

        override fun create(target: ImageTarget, result: ImageResult) = SetDrawableTransition(target, result)

        /**
         * Factories hold no state, so any two are equal, and the hash matches by being the class's
         * own.
         */
        override fun equals(other: Any?) = other is Factory

        override fun hashCode() = javaClass.hashCode()
    }
}
