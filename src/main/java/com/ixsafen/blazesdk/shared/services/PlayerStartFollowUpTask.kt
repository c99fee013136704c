package com.ixsafen.blazesdk.shared.services

import com.ixsafen.blazesdk.players.models.enums.PlayerActionType
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Run as the stories player starts: an open moments player closes, so one full-screen player
 * shows at a time.
 */
internal class PlayerStartFollowUpTask(continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        BlazeSDK.dismissPlayerEventFlow.tryEmit(PlayerActionType.DISMISS_MOMENTS_PLAYER)
    }
}
