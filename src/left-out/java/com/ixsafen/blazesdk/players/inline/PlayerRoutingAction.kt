/*
 * Routes player embedding for a viewing record through the container, using the lifecycle owner
 * and lifecycle state fixed at construction.
 */
package com.ixsafen.blazesdk.players.inline

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.models.parcel.MediaViewingRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal class PlayerRoutingAction(
    private val container: BlazeBaseInlinePlayerContainer,
    private val lifecycleOwner: LifecycleOwner,
    private val lifecycleState: Lifecycle.State,
) {
    suspend fun run(
        sessionScope: CoroutineScope,
        routeState: MediaViewingRecord,
    ) {
        // This throws CancellationException if the session was cancelled, so a stale route never
        // reaches the container.
        sessionScope.ensureActive()
        container.routePlayerEmbeddingByState(
            mediaViewingRecord = routeState,
            lifecycleOwner = lifecycleOwner,
            lifecycleState = lifecycleState,
        )
    }
}
