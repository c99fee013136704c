/*
 * Builds a PreloadContentAction from the stored callbacks and hands its run to
 * preloadContentWithEmptyOrFailureHandling, without forcing inline embedding. onResult serves both
 * as the container's result callback and as the action's success callback. routingScope and
 * preloadAction become the action's routing context and routing action.
 */
package com.ixsafen.blazesdk.players.inline

import androidx.lifecycle.LifecycleOwner
import app.models.parcel.MediaViewingRecord
import com.ixsafen.blazesdk.shared.results.BlazeResult
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

internal class PreloadWithFallbackAction(
    private val container: BlazeBaseInlinePlayerContainer,
    private val onResult: (BlazeResult<Unit>) -> Unit,
    private val autoPlay: Boolean,
    private val muted: Boolean,
    private val onFailure: () -> Unit,
    private val lifecycleOwner: LifecycleOwner,
    private val routingScope: CoroutineContext,
    private val preloadAction: suspend (CoroutineScope, MediaViewingRecord) -> Unit,
) {
    suspend fun run(scope: CoroutineScope) {
        val action = PreloadContentAction(
            container = container,
            autoPlay = autoPlay,
            muted = muted,
            onFailure = onFailure,
            onSuccess = onResult,
            lifecycleOwner = lifecycleOwner,
            routingContext = routingScope,
            routingAction = preloadAction,
        )
        // The container supplies the record list that action.run receives.
        container.preloadContentWithEmptyOrFailureHandling(
            forceInlinePlayerEmbedding = false,
            onResult = onResult,
            action = action::run,
        )
    }
}
