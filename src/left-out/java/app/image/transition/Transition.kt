package app.image.transition

import coil.request.ImageResult

/** Runs a transition that renders an [ImageResult] to an [ImageTarget]. */
 fun interface Transition {

    fun transition()

     fun interface Factory {

        /**
         * Return a new [Transition] that renders [result] to [target].
         *
         * @param target The [ImageTarget] for the request.
         * @param result The [ImageResult] to render.
         */
        fun create(target: ImageTarget, result: ImageResult): Transition

        companion object {
            /**
             * The default factory sets the drawable with no animation, and every result type goes
             * through it.
             */
            @JvmField val DEFAULT: Factory = SetDrawableTransition.Factory()
        }
    }
}
