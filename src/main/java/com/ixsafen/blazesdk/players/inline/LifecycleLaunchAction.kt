/*
 * Launches routing for a record in a new coroutine on the owner's lifecycleScope and returns
 * without waiting for it to finish.
 */
package com.ixsafen.blazesdk.players.inline

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.models.parcel.MediaViewingRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class LifecycleLaunchAction(
    private val lifecycleOwner: LifecycleOwner,
    private val routingContext: CoroutineContext,
    private val routingAction: suspend (CoroutineScope, MediaViewingRecord) -> Unit,
) {
    suspend fun run(routeState: MediaViewingRecord) {
        // Elements of routingContext override Main, because the right-hand context wins when
        // contexts are combined.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main + routingContext) {
            EmbeddingLaunchAction(routingAction, routeState).run(this)
        }
    }
}
