package app.blaze.events

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/**
 * Event emitted when the widget height changes.
 *
 * @param newHeight The new height of the widget.
 */
class WidgetHeightChangedEvent(
  surfaceId: Int,
  viewTag: Int,
  private val newHeight: Int,
) : Event<WidgetHeightChangedEvent>(surfaceId, viewTag) {

  override fun getEventData(): WritableMap? {
    // Each call creates a new map, so repeated reads never share one payload.
    val eventData = Arguments.createMap()
    // JS reads the value under the key "newHeight", so renaming the key breaks every reader.
    eventData.putInt("newHeight", newHeight)
    return eventData
  }

  override fun getEventName(): String {
    return "Blaze.WidgetHeightChangedEvent"
  }

  companion object
}
