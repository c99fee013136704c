/*
 * Enables the fragment's controls when run and finishes without suspending, the counterpart of
 * PauseControlsLambda. Each invoke builds a fresh instance bound to the same fragment and runs it
 * at once. A null controls reference makes the run a no-op.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.ixsafen.blazesdk.features.videos.players.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class ShowControlsLambda(val videoPlayerFragment: VideoPlayerFragment, completion: Continuation<Any?>?) :
    SuspendLambda(1, completion), Function1<Any?, Any?> {

    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return ShowControlsLambda(videoPlayerFragment, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?): Any? {
        return ShowControlsLambda(videoPlayerFragment, p1 as Continuation<Any?>).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failure passed in as the start result is rethrown before the view is touched.
        result.getOrThrow()
        val controls = videoPlayerFragment.controls
        if (controls != null) {
            controls.setEnabled(true)
        }
        return Unit
    }
}
