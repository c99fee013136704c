package app.blaze.events

import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.rtnblazesdk.utils.EventParamsBuilder
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/**
 * Event emitted when a call to action (CTA) is clicked.
 *
 * @param playerType The player type of the widget sending the event.
 * @param sourceId The source ID of the widget sending the event.
 * @param actionType The type of the CTA action.
 * @param actionParam The parameter of the CTA action.
 */
class WidgetCtaClickEvent(
  surfaceId: Int,
  viewTag: Int,
  private val playerType: BlazePlayerType,
  private val sourceId: String?,
  private val actionType: BlazeCTAActionType,
  private val actionParam: String,
) : Event<WidgetCtaClickEvent>(surfaceId, viewTag) {

  override fun getEventData(): WritableMap? {
    // EventParamsBuilder builds the payload from these four fields in this order. A null sourceId
    // is passed through unchanged.
    return EventParamsBuilder.buildCtaActionParams(
      playerType,
      sourceId,
      actionType,
      actionParam
    )
  }

  /**
   * JS listeners are matched on this exact string, so renaming it disconnects every handler.
   */
  override fun getEventName(): String {
    return "Blaze.WidgetCTAClickEvent"
  }

  companion object
}
