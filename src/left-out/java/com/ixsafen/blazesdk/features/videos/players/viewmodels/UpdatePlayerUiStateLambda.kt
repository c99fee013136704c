/*
 * Replaces playerUiState with a new PlayerUiState whose first argument is false. The other two
 * come from the captured Idle action's enabled flag and from VideoPlayerViewModel.hasSeekControls.
 * The update finishes without suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.ixsafen.blazesdk.features.videos.players.viewmodels

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import uistate.PlayerUiState

class UpdatePlayerUiStateLambda(
    val videoPlayerViewModel: VideoPlayerViewModel,
    val idle: VideoPlayerViewModel.PlayerAction.Idle,
    completion: Continuation<Any?>?
) : SuspendLambda(1, completion), Function1<Any?, Any?> {

    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return UpdatePlayerUiStateLambda(videoPlayerViewModel, idle, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?): Any? {
        return UpdatePlayerUiStateLambda(videoPlayerViewModel, idle, p1 as Continuation<Any?>).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        val viewModel = videoPlayerViewModel
        val uiState = viewModel.playerUiState
        val action = idle
        // Retry loop: if another writer changes the value between the read and compareAndSet, the
        // state is rebuilt from fresh inputs and tried again.
        do {
            val current = uiState.value
            val isEnabled = action.enabled
            val hasSeekControls = VideoPlayerViewModel.hasSeekControls(viewModel)
        } while (!uiState.compareAndSet(current, PlayerUiState(false, isEnabled, hasSeekControls)))
        return Unit
    }
}
