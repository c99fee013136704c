/*
 * Binds a routing action to one viewing record, so it can later run with only a session scope.
 */
package com.ixsafen.blazesdk.players.inline

import app.models.parcel.MediaViewingRecord
import kotlinx.coroutines.CoroutineScope

internal class EmbeddingLaunchAction(
    private val routingAction: suspend (CoroutineScope, MediaViewingRecord) -> Unit,
    private val routeState: MediaViewingRecord,
) {
    suspend fun run(sessionScope: CoroutineScope) {
        routingAction(sessionScope, routeState)
    }
}
