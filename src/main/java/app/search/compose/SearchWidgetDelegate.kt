package app.search.compose

import com.ixsafen.blazesdk.delegates.BlazeWidgetDelegate
import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLinkActionHandleType
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams

/**
 * The delegate of the search screen's rows: nobody outside listens to them, so each event ends here
 * (a tap still opens the item's player, which the widget does itself).
 */
internal object SearchWidgetDelegate : BlazeWidgetDelegate {
    override fun onItemClicked(sourceId: String?, itemId: String, itemTitle: String) = Unit

    override fun onDataLoadStarted(playerType: BlazePlayerType, sourceId: String?) = Unit

    override fun onDataLoadComplete(playerType: BlazePlayerType, sourceId: String?, itemsCount: Int, result: BlazeResult<Unit>) = Unit

    override fun onPlayerDidAppear(playerType: BlazePlayerType, sourceId: String?) = Unit

    override fun onPlayerDidDismiss(playerType: BlazePlayerType, sourceId: String?) = Unit

    override fun onPlayerEventTriggered(playerType: BlazePlayerType, sourceId: String?, event: BlazePlayerEvent) = Unit

    override fun onTriggerCTA(playerType: BlazePlayerType, sourceId: String?, actionType: BlazeCTAActionType, actionParam: String) = false

    override fun onTriggerCustomActionButton(playerType: BlazePlayerType, sourceId: String?, customParams: BlazePlayerCustomActionButtonParams) = Unit

    override fun onTriggerPlayerBodyTextLink(playerType: BlazePlayerType, sourceId: String?, actionParam: String) =
        BlazeLinkActionHandleType.DEEPLINK
}
