/*
 * Handles a share request carried by a broadcast intent. It reads the share params and player type
 * from the extras and lets the app callback supply a replacement link. It then broadcasts the
 * chosen link back as a share result. resolveBroadcasterId picks the id the callback sees, mapping
 * the entry-points broadcast id to the client source id in the intent. Any exception along the way
 * goes to the SDK's global throwable catcher instead of propagating.
 */
package app.auth.util

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import app.logging.BlazeLogger
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.delegates.models.BlazeShareParams
import com.ixsafen.blazesdk.delegates.models.PlayerBroadcastEventType
import com.ixsafen.blazesdk.logger.ShareLogId
import com.ixsafen.blazesdk.players.PlayerShareClickedAdapter
import com.ixsafen.blazesdk.shared.BlazeSDK

internal fun handleShareTriggered(
    intent: Intent,
    context: Context?,
    broadcasterId: String,
    onShareClicked: PlayerShareClickedAdapter
) {
    runCatching {
        // SDK levels above 33 use the typed getParcelableExtra overload. Older levels use the
        // deprecated untyped call with a safe cast, so an extra of the wrong type yields null
        // rather than a crash.
        val blazeShareParams = if (Build.VERSION.SDK_INT > 33) {
            intent.getParcelableExtra("on_trigger_share_key_share_params", BlazeShareParams::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>("on_trigger_share_key_share_params") as? BlazeShareParams
        }
        // Missing or mistyped params end the handling quietly, with no callback and no result
        // broadcast. runCatching is inline, so this return leaves the whole function.
        blazeShareParams ?: return

        val playerType = if (Build.VERSION.SDK_INT > 33) {
            intent.getParcelableExtra("player_type", BlazePlayerType::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>("player_type") as? BlazePlayerType
        }
        playerType ?: return

        // useCaptionId is false here, so for the entry-points id with no client source id the
        // callback receives null as its id.
        val overriddenLink = onShareClicked(
            playerType,
            resolveBroadcasterId(intent, broadcasterId, useCaptionId = false),
            blazeShareParams
        )
        // A null from the callback keeps the SDK-generated link; only a non-null override is
        // logged.
        val shareLink = overriddenLink ?: blazeShareParams.sdkGeneratedLink
        if (overriddenLink != null) {
            BlazeLogger.logShare(ShareLogId.APP_OVERRIDDEN_LINK) { shareLink }
        }

        // The callback has already run at this point; without a context the result broadcast is
        // simply skipped.
        if (context == null) return

        Intent("player_broadcast").apply {
            putExtra("on_trigger_key_broadcaster_id", broadcasterId)
            putExtra("internal_player_broadcast_event_type", PlayerBroadcastEventType.SHARE_RESULT as Parcelable)
            putExtra("internal_share_result_link_key", shareLink)
        }.also { sdkIntent ->
            e3.a_2.b(context).d(sdkIntent)
        }
    }.onFailure { error ->
        BlazeSDK.globalThrowableCatcher(error, null)
    }
}

// Entry-point broadcasts resolve to the client source id, optionally falling back to the data source representation.
internal fun resolveBroadcasterId(
    intent: Intent,
    broadcasterId: String,
    useCaptionId: Boolean
): String? {
    val currentClientSourceId = intent.getStringExtra("player_broadcast_client_source_id")
    val dataSourceRepresentation = intent.getStringExtra("player_broadcast_data_source_representation")
    
    // Example: with "entry_points_broadcast_id" and no client source id, useCaptionId true returns
    // the data source representation, while false returns null. Any other broadcasterId is
    // returned unchanged, and both extras are ignored.
    if (broadcasterId == "entry_points_broadcast_id") {
        return currentClientSourceId ?: if (useCaptionId) {
            dataSourceRepresentation
        } else {
            null
        }
    }
    
    return broadcasterId
}
