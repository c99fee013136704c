/*
 * Ties view-event collection to the fragment lifecycle by asking repeatOnLifecycle to run a new
 * CollectVideosLambda with state CREATED, then suspending until that call returns. In androidx,
 * that call starts the block each time the lifecycle reaches CREATED and cancels it when the
 * lifecycle drops below. As in the sibling lambdas, label selects between the first run (state 0)
 * and the resume after suspension (state 1).
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.ixsafen.blazesdk.features.videos.players.ui

import androidx.lifecycle.Lifecycle
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class RepeatCreatedLambda(val videoPlayerFragment: VideoPlayerFragment, completion: Continuation<Any?>?) :
    SuspendLambda(1, completion), Function1<Any?, Any?> {

    var label: Int = 0

    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return RepeatCreatedLambda(videoPlayerFragment, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?): Any? {
        return RepeatCreatedLambda(videoPlayerFragment, p1 as Continuation<Any?>).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.getOrThrow()
                val fragment = videoPlayerFragment
                val state = Lifecycle.State.CREATED
                val collectVideos = CollectVideosLambda(fragment, null)
                this.label = 1
                if (fragment.repeatOnLifecycle(state, collectVideos, this) === suspended) {
                    return suspended
                }
            }
            1 -> {
                result.getOrThrow()
            }
            else -> {
                // A label other than 0 or 1 means invokeSuspend ran without invoke, a state this
                // machine cannot resume from.
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        return Unit
    }
}
