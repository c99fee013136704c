package app.blaze.events

import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.rtnblazesdk.utils.EventParamsBuilder
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/**
 * Event emitted when a link in the player's body text is triggered.
 *
 * @param playerType The player type of the widget sending the event.
 * @param sourceId The source ID of the widget sending the event.
 * @param actionParam The action parameter of the link.
 */
class WidgetOnTriggerPlayerBodyTextLinkEvent(
  surfaceId: Int,
  viewTag: Int,
  private val playerType: BlazePlayerType,
  private val sourceId: String?,
  private val actionParam: String,
) : Event<WidgetOnTriggerPlayerBodyTextLinkEvent>(surfaceId, viewTag) {

  override fun getEventData(): WritableMap? {
    // actionParam is never null here, while sourceId may be. Both go out with the player type.
    return EventParamsBuilder.buildActionParams(
      playerType,
      sourceId,
      actionParam
    )
  }

  override fun getEventName(): String {
    // JS handlers are keyed on this exact string, so renaming it disconnects them.
    return "Blaze.WidgetOnTriggerPlayerBodyTextLinkEvent"
  }

  companion object
}
