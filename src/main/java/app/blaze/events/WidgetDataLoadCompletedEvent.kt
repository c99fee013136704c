package app.blaze.events

import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.rtnblazesdk.utils.EventParamsBuilder
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/**
 * Called when Data loading is completed.
 *
 * @param playerType The player type of the widget sending the event.
 * @param sourceId The source ID of the widget sending the event.
 * @param itemsCount The number of items loaded.
 * @param result Result of data loading.
 */
class WidgetDataLoadCompletedEvent(
  surfaceId: Int,
  viewTag: Int,
  private val playerType: BlazePlayerType,
  private val sourceId: String?,
  private val itemsCount: Int,
  private val result: BlazeResult<Unit>?,
) : Event<WidgetDataLoadCompletedEvent>(surfaceId, viewTag) {

  override fun getEventData(): WritableMap? {
    // A null result and a zero itemsCount are both forwarded as given. Nothing here checks that
    // the count agrees with the result.
    return EventParamsBuilder.buildResultParams(
      playerType,
      sourceId,
      itemsCount,
      result
    )
  }

  /**
   * The JS side subscribes by this exact name, so changing it leaves no handler receiving the
   * event.
   */
  override fun getEventName(): String {
    return "Blaze.WidgetDataLoadCompletedEvent"
  }

  companion object
}
