package app.cast

import android.content.Context
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.shared.BlazeSDK

/** Tells a player's events to the delegate of its source id (the widget's, else the entry point's). */
internal object BroadcastEventHandler {
    fun dispatchPlayerEvent(broadcastKey: String, playerType: BlazePlayerType, blazePlayerEvent: BlazePlayerEvent, instanceId: String?) {
        BlazeSDK.playerDelegateOf(broadcastKey)?.onPlayerEventTriggered(playerType, broadcastKey, blazePlayerEvent)
    }

    fun dispatchEvent(context: Context?, playerType: BlazePlayerType, blazePlayerEvent: BlazePlayerEvent, eventTag: String) =
        dispatchPlayerEvent(eventTag, playerType, blazePlayerEvent, null)
}
