/*
 * Waits hideControlsDelayMs, then sends Idle(false) when playerUiState is active and Loading(true)
 * otherwise. The delay is the only suspension point: state 0 starts it and state 1 resumes after
 * it. On resume, a failure delivered during the wait, such as a cancellation, is rethrown and no
 * action is sent.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.ixsafen.blazesdk.features.videos.players.viewmodels

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class UpdateControlsAfterDelayLambda(val videoPlayerViewModel: VideoPlayerViewModel, completion: Continuation<Any?>?) :
    SuspendLambda(1, completion), Function1<Any?, Any?> {

    var label: Int = 0

    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return UpdateControlsAfterDelayLambda(videoPlayerViewModel, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?): Any? {
        return UpdateControlsAfterDelayLambda(videoPlayerViewModel, p1 as Continuation<Any?>).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.getOrThrow()
                // The delay is read once at the start, so a change to hideControlsDelayMs during
                // the wait does not affect this run.
                val delayMs = videoPlayerViewModel.hideControlsDelayMs
                label = 1
                if (kotlinx.coroutines.DelayKt.delay(delayMs, this) === suspended) {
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

        // isActive is read after the wait, so the chosen action reflects the state at that moment
        // rather than when the delay began.
        val action = if (videoPlayerViewModel.playerUiState.value.isActive) {
            VideoPlayerViewModel.PlayerAction.Idle(false)
        } else {
            VideoPlayerViewModel.PlayerAction.Loading(true)
        }
        videoPlayerViewModel.handlePlayerAction(action)
        return Unit
    }
}
