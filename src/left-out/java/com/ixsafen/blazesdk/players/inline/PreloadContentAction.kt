/*
 * Prepares viewing records through the container and hands it a launcher that later routes a
 * chosen record. If preparation throws anything other than cancellation, preloadWithFallback runs
 * with the same callbacks and mute setting, but without autoPlay.
 */
package com.ixsafen.blazesdk.players.inline

import androidx.lifecycle.LifecycleOwner
import app.models.parcel.MediaViewingRecord
import com.ixsafen.blazesdk.shared.results.BlazeResult
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

internal class PreloadContentAction(
    private val container: BlazeBaseInlinePlayerContainer,
    private val autoPlay: Boolean,
    private val muted: Boolean,
    private val onFailure: () -> Unit,
    private val onSuccess: (BlazeResult<Unit>) -> Unit,
    private val lifecycleOwner: LifecycleOwner,
    private val routingContext: CoroutineContext,
    private val routingAction: suspend (CoroutineScope, MediaViewingRecord) -> Unit,
) {
    suspend fun run(records: List<MediaViewingRecord>) {
        try {
            // Each call of launchPlayerAction starts a separate coroutine in the owner's
            // lifecycleScope, so preparation can return before routing finishes.
            container.prepareViewingRecordWithFailureHandling(
                records = records,
                autoPlay = autoPlay,
                muted = muted,
                onFailure = onFailure,
                onSuccess = onSuccess,
                launchPlayerAction = LifecycleLaunchAction(
                    lifecycleOwner = lifecycleOwner,
                    routingContext = routingContext,
                    routingAction = routingAction,
                )::run,
            )
        } catch (e: Exception) {
            // On the JVM, coroutine cancellation uses this same exception type, so a cancelled
            // preload returns quietly without the fallback.
            if (e is CancellationException) return
            container.preloadWithFallback(
                onSuccess = onSuccess,
                onFailure = onFailure,
                muted = muted,
            )
        }
    }
}
