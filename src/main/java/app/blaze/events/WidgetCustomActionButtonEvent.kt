package app.blaze.events

import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams
import com.ixsafen.rtnblazesdk.utils.EventParamsBuilder
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/**
 * Event emitted when a custom action button is clicked.
 *
 * @param playerType The player type of the widget sending the event.
 * @param sourceId The source ID of the widget sending the event.
 * @param customParams Contains the custom params values.
 */
class WidgetCustomActionButtonEvent(
  surfaceId: Int,
  viewTag: Int,
  private val playerType: BlazePlayerType,
  private val sourceId: String?,
  private val customParams: BlazePlayerCustomActionButtonParams,
) : Event<WidgetCustomActionButtonEvent>(surfaceId, viewTag) {

  override fun getEventData(): WritableMap? {
    // The payload holds only the player type, the source and the custom button params. A null
    // sourceId is passed through as is.
    return EventParamsBuilder.buildTriggerCustomActionButtonParams(
      playerType,
      sourceId,
      customParams
    )
  }

  /**
   * This must stay identical to the name the JS side subscribes to, or no handler receives the
   * click.
   */
  override fun getEventName(): String {
    return "Blaze.WidgetCustomActionButtonEvent"
  }

  companion object
}
