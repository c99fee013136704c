package app.blaze.events

import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.rtnblazesdk.utils.EventParamsBuilder
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/**
 * Event emitted when the player view appears.
 *
 * @param playerType The player type of the widget sending the event.
 * @param sourceId The source ID of the widget sending the event.
 */
class WidgetPlayerDidAppearEvent(
  surfaceId: Int,
  viewTag: Int,
  private val playerType: BlazePlayerType,
  private val sourceId: String?,
) : Event<WidgetPlayerDidAppearEvent>(surfaceId, viewTag) {

  override fun getEventData(): WritableMap? {
    // Only the player type and the possibly null sourceId are sent.
    return EventParamsBuilder.buildViewParams(playerType, sourceId)
  }

  override fun getEventName(): String {
    // JS handlers are keyed on this exact string, so renaming it disconnects them.
    return "Blaze.WidgetPlayerDidAppearEvent"
  }

  companion object
}
