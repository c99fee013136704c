package app.blaze.events

import com.ixsafen.rtnblazesdk.utils.EventParamsBuilder
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/**
 * Event emitted when a widget item is clicked.
 *
 * @param sourceId The source ID of the widget sending the event.
 * @param widgetItemId The ID of the widget item.
 * @param widgetItemTitle The title of the widget item.
 */
class WidgetItemClickedEvent(
  surfaceId: Int,
  viewTag: Int,
  private val sourceId: String?,
  private val widgetItemId: String,
  private val widgetItemTitle: String?,
) : Event<WidgetItemClickedEvent>(surfaceId, viewTag) {

  override fun getEventData(): WritableMap? {
    // This payload has no player type, unlike the other widget events. The title and sourceId may
    // be null, but the item ID may not.
    return EventParamsBuilder.buildWidgetItemParams(sourceId, widgetItemId, widgetItemTitle)
  }

  override fun getEventName(): String {
    // JS handlers are keyed on this exact string.
    return "Blaze.WidgetItemClickedEvent"
  }

  companion object
}
