/*
 * Each player callback becomes an immutable value that carries a JavaScript event name and a React
 * Native WritableMap payload, so a caller can forward any variant to JavaScript the same way. Each
 * variant builds its map once, when the object is constructed. Most variants get their map from a
 * matching EventParamsBuilder method. The error, casting, picture-in-picture and analytics
 * variants fill a map inline with Arguments.createMap instead.
 */
package app.blaze.events

import com.ixsafen.blazesdk.analytics.models.BlazeAnalyticsEvent
import com.ixsafen.blazesdk.delegates.BlazeCastingState
import com.ixsafen.blazesdk.delegates.BlazePipState
import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams
import com.ixsafen.rtnblazesdk.utils.EventParamsBuilder
import com.ixsafen.rtnblazesdk.utils.errorToDetails
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

/**
 * Because the interface is sealed, a `when` over PlayerEvent can be exhaustive, so adding a
 * variant forces every such `when` to handle it.
 */
sealed interface PlayerEvent {

  /**
   * Every variant fixes this to a constant with the "Blaze." prefix, and JavaScript listeners must
   * subscribe to exactly that string.
   */
  val eventName: String
  /**
   * Params is set in each class body rather than in the primary constructor, so data-class equals,
   * hashCode and copy ignore it; copy therefore builds a new map from the copied fields.
   */
  val params: WritableMap

  data class DataLoadStarted(
      val playerType: BlazePlayerType,
      val sourceId: String?
  ) : PlayerEvent {
    override val eventName = "Blaze.onDataLoadStarted"
    override val params = EventParamsBuilder.buildBaseParams(playerType, sourceId)
  }

  data class DataLoadCompleted(
      val playerType: BlazePlayerType,
      val sourceId: String?,
      val itemsCount: Int,
      val result: BlazeResult<Unit>
  ) : PlayerEvent {
    /**
     * The emitted name ends in "Complete", not "Completed" like the class name, so renaming the
     * class must not change this string.
     */
    override val eventName = "Blaze.onDataLoadComplete"
    override val params = EventParamsBuilder.buildResultParams(playerType, sourceId, itemsCount, result)
  }

  data class FollowEntityClicked(
      val playerType: BlazePlayerType,
      val sourceId: String?,
      val newFollowingState: Boolean,
      val followEntityId: String
  ) : PlayerEvent {
    override val eventName = "Blaze.onFollowEntityClicked"
    override val params = EventParamsBuilder.buildFollowParams(playerType, sourceId, newFollowingState, followEntityId)
  }

  data class ReadStatusChanged(
      val playerType: BlazePlayerType,
      val sourceId: String?,
      val dataSourceStringRepresentation: String,
      val isEntireContentRead: Boolean,
      val itemReadStatus: Map<String, Boolean>
  ) : PlayerEvent {
    override val eventName = "Blaze.onReadStatusChanged"
    override val params = EventParamsBuilder.buildContentReadParams(
        playerType,
        sourceId,
        dataSourceStringRepresentation,
        isEntireContentRead,
        itemReadStatus
    )
  }

  data class ErrorThrown(val error: BlazeResult.Error) : PlayerEvent {
    override val eventName = "Blaze.onErrorThrown"
    /**
     * Only the "error" key is set, holding the string from errorToDetails; unlike the other
     * variants, no playerType or sourceId is sent.
     */
    override val params: WritableMap = Arguments.createMap().apply {
      putString("error", error.errorToDetails())
    }
  }

  data class TriggerCTA(
      val playerType: BlazePlayerType,
      val sourceId: String?,
      val actionType: BlazeCTAActionType,
      val actionParam: String
  ) : PlayerEvent {
    override val eventName = "Blaze.onTriggerCTA"
    override val params = EventParamsBuilder.buildCtaActionParams(playerType, sourceId, actionType, actionParam)
  }

  data class TriggerPlayerBodyTextLink(
      val playerType: BlazePlayerType,
      val sourceId: String?,
      val actionParam: String
  ) : PlayerEvent {
    override val eventName = "Blaze.onTriggerPlayerBodyTextLink"
    override val params = EventParamsBuilder.buildActionParams(playerType, sourceId, actionParam)
  }

  data class TriggerCustomActionButton(
      val playerType: BlazePlayerType,
      val sourceId: String?,
      val customParams: BlazePlayerCustomActionButtonParams
  ) : PlayerEvent {
    override val eventName = "Blaze.onTriggerCustomActionButton"
    override val params = EventParamsBuilder.buildTriggerCustomActionButtonParams(playerType, sourceId, customParams)
  }

  data class TriggerPlayerEventTriggered(
      val playerType: BlazePlayerType,
      val sourceId: String?,
      val event: BlazePlayerEvent
  ) : PlayerEvent {
    override val eventName = "Blaze.onPlayerEventTriggered"
    override val params = EventParamsBuilder.buildPlayerEventParams(playerType, sourceId, event)
  }

  data class PlayerDidAppear(
      val playerType: BlazePlayerType,
      val sourceId: String?
  ) : PlayerEvent {
    override val eventName = "Blaze.onPlayerDidAppear"
    override val params = EventParamsBuilder.buildViewParams(playerType, sourceId)
  }

  data class PlayerDidDismiss(
      val playerType: BlazePlayerType,
      val sourceId: String?
  ) : PlayerEvent {
    override val eventName = "Blaze.onPlayerDidDismiss"
    override val params = EventParamsBuilder.buildSourceParams(playerType, sourceId)
  }

  data class CastingStateChanged(
      val playerType: BlazePlayerType,
      val sourceId: String?,
      val newState: BlazeCastingState
  ) : PlayerEvent {
    override val eventName = "Blaze.onCastingStateChanged"
    /**
     * The state goes out as the enum constant's name in lower case, so a constant named FOO_BAR is
     * sent as "foo_bar". A null sourceId is passed straight through to putString.
     */
    override val params: WritableMap = Arguments.createMap().apply {
      putString("playerType", EventParamsBuilder.toPlayerTypeName(playerType))
      putString("sourceId", sourceId)
      putString("state", newState.name.lowercase())
    }
  }

  data class PiPStateChanged(
      val playerType: BlazePlayerType,
      val sourceId: String?,
      val newState: BlazePipState
  ) : PlayerEvent {
    override val eventName = "Blaze.onPiPStateChanged"
    /**
     * The keys and the lower-casing of the state match the casting variant, so JavaScript can read
     * both payloads with the same code.
     */
    override val params: WritableMap = Arguments.createMap().apply {
      putString("playerType", EventParamsBuilder.toPlayerTypeName(playerType))
      putString("sourceId", sourceId)
      putString("state", newState.name.lowercase())
    }
  }

  data class AnalyticEventTriggered(val eventData: BlazeAnalyticsEvent) : PlayerEvent {
    override val eventName = "Blaze.onEventTriggered"
    override val params: WritableMap = Arguments.createMap().apply {
      // The payload is one JSON string from getAsJsonString, not a nested map, so the JavaScript
      // side must parse it itself.
      this.putString("eventData", eventData.getAsJsonString())
    }
  }
}
