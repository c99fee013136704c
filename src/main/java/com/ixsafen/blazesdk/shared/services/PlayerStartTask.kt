package com.ixsafen.blazesdk.shared.services

import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Run as a full-screen player starts: an active picture-in-picture session ends.
 */
internal class PlayerStartTask(continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (BlazeSDK.getPipManager().isActive()) BlazeSDK.getPipManager().stopActivePiPSession()
    }
}
