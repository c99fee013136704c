package app.blaze.events

import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.rtnblazesdk.utils.EventParamsBuilder
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/**
 * Event emitted when a player event is triggered.
 *
 * @param playerType The player type of the widget sending the event.
 * @param sourceId The source ID of the widget sending the event.
 * @param event The type of event triggered by the player.
 */
class WidgetOnPlayerEventTriggeredEvent(
  surfaceId: Int,
  viewTag: Int,
  private val playerType: BlazePlayerType,
  private val sourceId: String?,
  private val event: BlazePlayerEvent
) : Event<WidgetOnPlayerEventTriggeredEvent>(surfaceId, viewTag) {

  override fun getEventData(): WritableMap? {
    // The whole BlazePlayerEvent is handed to the builder, which decides which of its parts reach
    // JS.
    return EventParamsBuilder.buildPlayerEventParams(
      playerType,
      sourceId,
      event
    )
  }

  override fun getEventName(): String {
    // Unlike the class name, this name has no "Event" suffix. JS must subscribe to exactly this
    // string.
    return "Blaze.WidgetOnPlayerEventTriggered"
  }

  companion object
}
