/*
 * A suspending no-argument lambda that starts the share through BroadcastEventHandler with the
 * delegate, error domain and context, then registers the playback callbacks under the same intent
 * and source id.
 */
package com.ixsafen.blazesdk.players

import android.content.Context
import android.content.Intent
import app.playback.callbacks.PlaybackCallbacks
import com.ixsafen.blazesdk.delegates.BlazePlayerSourceDelegate
import com.ixsafen.blazesdk.shared.results.ErrorDomain
import app.cast.BroadcastEventHandler

/** Starts the share flow for the given intent and registers the handler for it. */
internal class PlayerShareLaunchLambda(
    val intent: Intent,
    val sourceId: String?,
    val delegate: BlazePlayerSourceDelegate,
    val errorDomain: ErrorDomain,
    val context: Context,
    val handler: PlaybackCallbacks,
) : suspend () -> Unit {

    override suspend fun invoke() {
        BroadcastEventHandler.startShare(intent, sourceId, delegate, errorDomain, context)
        // This call follows startShare, so the handler is attached only after startShare returns
        // without throwing.
        BroadcastEventHandler.setHandler(intent, sourceId, handler)
    }
}
