package app.blaze.events

import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.rtnblazesdk.utils.EventParamsBuilder
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/**
 * Called when Data loading is started.
 *
 * @param playerType The player type of the widget sending the event.
 * @param sourceId The source ID of the widget sending the event.
 */
class WidgetDataLoadStartedEvent(
  surfaceId: Int,
  viewTag: Int,
  private val playerType: BlazePlayerType,
  private val sourceId: String?,
) : Event<WidgetDataLoadStartedEvent>(surfaceId, viewTag) {

  override fun getEventData(): WritableMap? {
    // Only the player type and the possibly null sourceId are sent, with no count or result.
    return EventParamsBuilder.buildBaseParams(playerType, sourceId)
  }

  override fun getEventName(): String {
    // JS handlers are keyed on this exact string.
    return "Blaze.WidgetDataLoadStartedEvent"
  }

  companion object
}
