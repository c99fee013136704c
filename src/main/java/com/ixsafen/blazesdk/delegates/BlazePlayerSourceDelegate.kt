package com.ixsafen.blazesdk.delegates

import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.delegates.models.BlazeShareParams
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLinkActionHandleType
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams

/**
 * The listener of the players a source opens (the app's entry point, a widget): their loads,
 * appearance, events and taps, as its receiver hears them (PlayerBroadcastReceiver).
 */
interface BlazePlayerSourceDelegate {
    fun onDataLoadStarted(playerType: BlazePlayerType, sourceId: String?)

    fun onDataLoadComplete(playerType: BlazePlayerType, sourceId: String?, itemsCount: Int, result: BlazeResult<Unit>)

    fun onPlayerDidAppear(playerType: BlazePlayerType, sourceId: String?)

    fun onPlayerDidDismiss(playerType: BlazePlayerType, sourceId: String?)

    fun onPlayerEventTriggered(playerType: BlazePlayerType, sourceId: String?, event: BlazePlayerEvent)

    /**
     * True when the app handles the call-to-action itself.
     */
    fun onTriggerCTA(playerType: BlazePlayerType, sourceId: String?, actionType: BlazeCTAActionType, actionParam: String): Boolean

    fun onTriggerCustomActionButton(playerType: BlazePlayerType, sourceId: String?, customParams: BlazePlayerCustomActionButtonParams)

    fun onTriggerPlayerBodyTextLink(playerType: BlazePlayerType, sourceId: String?, actionParam: String): BlazeLinkActionHandleType

    /** The link a share sends: the player's own unless the app gives another. */
    fun onShareClicked(playerType: BlazePlayerType, sourceId: String?, shareParams: BlazeShareParams): String = shareParams.url
}
