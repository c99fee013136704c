package app.cast

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.playback.callbacks.PlaybackCallbacks
import com.ixsafen.blazesdk.delegates.BlazePlayerSourceDelegate
import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.delegates.models.BlazeShareParams
import com.ixsafen.blazesdk.delegates.models.PlayerBroadcastEventType
import com.ixsafen.blazesdk.players.PlayerAppearAdapter
import com.ixsafen.blazesdk.players.PlayerBroadcastReceiver
import com.ixsafen.blazesdk.players.PlayerCustomActionButtonAdapter
import com.ixsafen.blazesdk.players.PlayerDataLoadCompleteAdapter
import com.ixsafen.blazesdk.players.PlayerDataLoadStartedAdapter
import com.ixsafen.blazesdk.players.PlayerDismissAdapter
import com.ixsafen.blazesdk.players.PlayerEventAdapter
import com.ixsafen.blazesdk.players.PlayerShareClickedAdapter
import com.ixsafen.blazesdk.players.PlayerTriggerCtaAdapter
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.shared.results.ErrorDomain
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A player's events go to the delegate of the source that opened it as local broadcasts naming
 * that source ([send]): the receiver a widget registers for its source id while it is attached
 * hears them, else the SDK's receiver for the entry point ([ENTRY_POINT_ID]); a receiver
 * ([PlayerBroadcastReceiver]) hands each to [dispatch]. An event that no receiver takes waits in
 * [unhandledIntents] until [handleUnhandledEvents].
 */
internal object BroadcastEventHandler {
    const val ENTRY_POINT_ID = "entry_points_broadcast_id"
    private const val KEY_SOURCE_ID = "player_broadcast_client_source_id"
    private const val KEY_EVENT_TYPE = "internal_player_broadcast_event_type"
    private const val KEY_PLAYER_TYPE = "player_type"
    private const val KEY_VALUE = "player_broadcast_value"
    private const val KEY_PARAM = "player_broadcast_param"
    private const val KEY_SHARE_LINK = "internal_share_result_link_key"

    /** The ids that a receiver is registered for: a widget's source id, or the entry point's. */
    val registeredIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The events sent while no receiver was registered for their broadcaster. */
    val unhandledIntents: MutableList<Intent> = CopyOnWriteArrayList()

    fun register(context: Context, receiver: PlayerBroadcastReceiver) {
        registeredIds += receiver.sourceId
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(receiver.sourceId))
    }

    fun unregister(context: Context, receiver: PlayerBroadcastReceiver) {
        registeredIds -= receiver.sourceId
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }

    /**
     * Tells the event of [type] of the player of [sourceId], with its [value] and [param], at once
     * to the receiver of that source: its widget's, else the SDK's; kept in [unhandledIntents]
     * while the SDK's isn't registered.
     */
    fun send(sourceId: String, playerType: BlazePlayerType, type: PlayerBroadcastEventType, value: Serializable? = null, param: Serializable? = null) {
        val context = BlazeSDK.application ?: return
        val broadcasterId = if (sourceId in registeredIds) sourceId else ENTRY_POINT_ID
        val intent = Intent(broadcasterId).putExtra(KEY_SOURCE_ID, sourceId).putExtra(KEY_PLAYER_TYPE, playerType)
            .putExtra(KEY_EVENT_TYPE, type).putExtra(KEY_VALUE, value).putExtra(KEY_PARAM, param)
        if (broadcasterId in registeredIds) LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent) else unhandledIntents += intent
    }

    /** Hands the events kept for [broadcastId] to [entryPointDelegate], as its receiver would, and drops them. */
    fun handleUnhandledEvents(broadcastId: String, entryPointDelegate: BlazePlayerSourceDelegate?, errorDomain: ErrorDomain, context: Context) {
        for (intent in unhandledIntents.filter { it.action == broadcastId }) {
            unhandledIntents -= intent
            dispatch(broadcastId, entryPointDelegate, errorDomain, intent, context, null)
        }
    }

    fun dispatchPlayerEvent(broadcastKey: String, playerType: BlazePlayerType, blazePlayerEvent: BlazePlayerEvent, instanceId: String?) =
        send(broadcastKey, playerType, PlayerBroadcastEventType.PLAYER_EVENT, blazePlayerEvent)

    fun dispatchEvent(context: Context?, playerType: BlazePlayerType, blazePlayerEvent: BlazePlayerEvent, eventTag: String) =
        dispatchPlayerEvent(eventTag, playerType, blazePlayerEvent, null)

    /**
     * Tells [delegate] the event that [intent] carries, under the source id of its player; a
     * call-to-action that no delegate handles opens its link in [context].
     */
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    @JvmStatic
    fun dispatch(sourceId: String, delegate: BlazePlayerSourceDelegate?, errorDomain: ErrorDomain, intent: Intent, context: Context?, listener: PlaybackCallbacks?) {
        val playerSourceId = intent.getStringExtra(KEY_SOURCE_ID)
        val playerType = intent.getSerializableExtra(KEY_PLAYER_TYPE) as BlazePlayerType
        val value = intent.getSerializableExtra(KEY_VALUE)
        val param = intent.getSerializableExtra(KEY_PARAM)
        when (intent.getSerializableExtra(KEY_EVENT_TYPE) as PlayerBroadcastEventType) {
            PlayerBroadcastEventType.DATA_LOAD_STARTED -> delegate?.let { PlayerDataLoadStartedAdapter(it)(playerType, playerSourceId) }
            PlayerBroadcastEventType.DATA_LOAD_COMPLETE ->
                delegate?.let { PlayerDataLoadCompleteAdapter(it)(playerType, playerSourceId, param as Int, value as BlazeResult<Unit>) }
            PlayerBroadcastEventType.PLAYER_DID_APPEAR -> delegate?.let { PlayerAppearAdapter(it)(playerType, playerSourceId) }
            PlayerBroadcastEventType.PLAYER_DID_DISMISS -> delegate?.let { PlayerDismissAdapter(it)(playerType, playerSourceId) }
            PlayerBroadcastEventType.PLAYER_EVENT -> delegate?.let { PlayerEventAdapter(it)(playerType, playerSourceId, value as BlazePlayerEvent) }
            PlayerBroadcastEventType.TRIGGER_CTA -> {
                val handled = delegate?.let { PlayerTriggerCtaAdapter(it)(playerType, playerSourceId, value as BlazeCTAActionType, param as String) } ?: false
                if (!handled) context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(param as String)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            PlayerBroadcastEventType.TRIGGER_CUSTOM_ACTION_BUTTON ->
                delegate?.let { PlayerCustomActionButtonAdapter(it)(playerType, playerSourceId, value as BlazePlayerCustomActionButtonParams) }
        }
    }

    /** The share [intent] asks for takes the link the source's [delegate] gives for it. */
    @Suppress("DEPRECATION")
    fun startShare(intent: Intent, sourceId: String?, delegate: BlazePlayerSourceDelegate, errorDomain: ErrorDomain, context: Context) {
        val shareParams = intent.getSerializableExtra(KEY_VALUE) as BlazeShareParams
        intent.putExtra(KEY_SHARE_LINK, PlayerShareClickedAdapter(delegate)(shareParams.playerType, sourceId, shareParams))
    }

    /** The share's [handler] gets the link it shares. */
    fun setHandler(intent: Intent, sourceId: String?, handler: PlaybackCallbacks) {
        intent.getStringExtra(KEY_SHARE_LINK)?.let(handler::onFinalLinkReady)
    }
}
