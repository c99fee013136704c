/*
 * Routes placeholder embedding for a viewing record through the container, passing the stored
 * action and the session scope, but only while that scope is still active.
 */
package com.ixsafen.blazesdk.players.inline

import app.models.parcel.MediaViewingRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal class PlaceholderRoutingAction(
    private val container: BlazeBaseInlinePlayerContainer,
    private val action: () -> Unit,
) {
    suspend fun run(
        sessionScope: CoroutineScope,
        routeState: MediaViewingRecord,
    ) {
        sessionScope.ensureActive()
        container.routePlaceholderEmbeddingByState(
            mediaViewingRecord = routeState,
            action = action,
            scope = sessionScope,
        )
    }
}
