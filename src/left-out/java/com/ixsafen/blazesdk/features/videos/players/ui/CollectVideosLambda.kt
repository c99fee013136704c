/*
 * Runs one collection of the view model's viewEvents, handing them to a ViewEventCollector bound
 * to the fragment, and RepeatCreatedLambda starts it through repeatOnLifecycle. The label field
 * drives a two-state resume. State 0 starts the d_2.i call and returns COROUTINE_SUSPENDED when
 * that call suspends, state 1 rethrows any failure delivered on resume, and any other label
 * throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.ixsafen.blazesdk.features.videos.players.ui

import com.ixsafen.blazesdk.features.videos.players.viewmodels.VideoPlayerViewModel
import kotlinx.coroutines.flow.d_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class CollectVideosLambda(val videoPlayerFragment: VideoPlayerFragment, completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return CollectVideosLambda(videoPlayerFragment, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Builds a fresh instance so label starts at 0, then runs it at once; the first argument
        // is ignored.
        return CollectVideosLambda(videoPlayerFragment, p2 as Continuation<Any?>).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.getOrThrow()
                // The cast assumes getViewModel returns a VideoPlayerViewModel; any other type
                // throws ClassCastException here.
                val viewEvents = (videoPlayerFragment.getViewModel() as VideoPlayerViewModel).viewEvents
                val collector = ViewEventCollector(videoPlayerFragment)
                // label is set before the call so a later resume lands in state 1 instead of
                // starting collection again.
                label = 1
                if (d_2.i(viewEvents, collector, this) === suspended) {
                    return suspended
                }
            }
            1 -> {
                result.getOrThrow()
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        return Unit
    }
}
