package com.ixsafen.blazesdk.delegates

import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLinkActionHandleType
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams

/**
 * The events of a player a widget opened, told to that widget's delegate; read status, which a
 * widget delegate doesn't take, goes to the SDK's entry-point delegate ([readStatusDelegate]).
 */
internal class WidgetPlayerDelegate(
    private val widget: BlazeWidgetDelegate,
    private val readStatusDelegate: BlazePlayerEntryPointDelegate?,
) : BlazePlayerEntryPointDelegate {
    override fun onDataLoadStarted(playerType: BlazePlayerType, sourceId: String?) = widget.onDataLoadStarted(playerType, sourceId)

    override fun onDataLoadComplete(playerType: BlazePlayerType, sourceId: String?, itemsCount: Int, result: BlazeResult<Unit>) =
        widget.onDataLoadComplete(playerType, sourceId, itemsCount, result)

    override fun onPlayerDidAppear(playerType: BlazePlayerType, sourceId: String?) = widget.onPlayerDidAppear(playerType, sourceId)

    override fun onPlayerDidDismiss(playerType: BlazePlayerType, sourceId: String?) = widget.onPlayerDidDismiss(playerType, sourceId)

    override fun onPlayerEventTriggered(playerType: BlazePlayerType, sourceId: String?, event: BlazePlayerEvent) =
        widget.onPlayerEventTriggered(playerType, sourceId, event)

    override fun onReadStatusChanged(
        playerType: BlazePlayerType,
        sourceId: String?,
        dataSourceStringRepresentation: String,
        isEntireContentRead: Boolean,
        itemReadStatus: Map<String, Boolean>,
    ) {
        readStatusDelegate?.onReadStatusChanged(playerType, sourceId, dataSourceStringRepresentation, isEntireContentRead, itemReadStatus)
    }

    override fun onTriggerCTA(playerType: BlazePlayerType, sourceId: String?, actionType: BlazeCTAActionType, actionParam: String): Boolean =
        widget.onTriggerCTA(playerType, sourceId, actionType, actionParam)

    override fun onTriggerCustomActionButton(playerType: BlazePlayerType, sourceId: String?, customParams: BlazePlayerCustomActionButtonParams) =
        widget.onTriggerCustomActionButton(playerType, sourceId, customParams)

    override fun onTriggerPlayerBodyTextLink(playerType: BlazePlayerType, sourceId: String?, actionParam: String): BlazeLinkActionHandleType =
        widget.onTriggerPlayerBodyTextLink(playerType, sourceId, actionParam)
}
