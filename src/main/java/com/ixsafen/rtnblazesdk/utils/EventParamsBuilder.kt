/*
 * Builds the React Native WritableMap payloads sent for player and widget events. Each function
 * creates a fresh map with Arguments.createMap and fills it under fixed string keys. Every player
 * builder first writes playerType, as the display name from toPlayerTypeName, and sourceId, then
 * adds its own event's fields. buildWidgetItemParams is the only builder without playerType. The
 * object holds no state, so calls can come in any order.
 */
package com.ixsafen.rtnblazesdk.utils

import app.rn.bridge.ctaActionTypeName
import app.rn.bridge.getEventName
import app.rn.bridge.getParamsJson
import app.rn.bridge.putAllTyped
import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

object EventParamsBuilder {

    /**
     * The when has no else branch, so every BlazePlayerType constant needs its own label here; for
     * example MOMENTS yields "Moments", the text sent under playerType.
     */
    fun toPlayerTypeName(playerType: BlazePlayerType): String = when (playerType) {
        BlazePlayerType.STORIES -> "Stories"
        BlazePlayerType.MOMENTS -> "Moments"
        BlazePlayerType.VIDEOS -> "Videos"
    }

    /**
     * Always writes playerType, sourceId and itemsCount; the error key is added only when result
     * is an Error, so a null or successful result gives just those three keys.
     */
    fun buildResultParams(
        playerType: BlazePlayerType,
        sourceId: String?,
        itemsCount: Int,
        result: BlazeResult<Unit>?,
    ): WritableMap = Arguments.createMap().apply {
        putString("playerType", toPlayerTypeName(playerType))
        putString("sourceId", sourceId)
        putInt("itemsCount", itemsCount)
        if (result is BlazeResult.Error) {
            // errorToDetails returns a nullable String, so the error key can be present with a
            // null value.
            val details = result.errorToDetails()
            putString("error", details)
        }
    }

    /**
     * Writes the same two keys as buildViewParams and buildSourceParams, so the three give
     * identical maps for the same arguments.
     */
    fun buildBaseParams(
        playerType: BlazePlayerType,
        sourceId: String?,
    ): WritableMap = Arguments.createMap().apply {
        putString("playerType", toPlayerTypeName(playerType))
        putString("sourceId", sourceId)
    }

    fun buildFollowParams(
        playerType: BlazePlayerType,
        sourceId: String?,
        newFollowingState: Boolean,
        followEntityId: String,
    ): WritableMap = Arguments.createMap().apply {
        putString("playerType", toPlayerTypeName(playerType))
        putString("sourceId", sourceId)
        putBoolean("newFollowingState", newFollowingState)
        putString("followEntityId", followEntityId)
    }

    fun buildViewParams(
        playerType: BlazePlayerType,
        sourceId: String?,
    ): WritableMap = Arguments.createMap().apply {
        putString("playerType", toPlayerTypeName(playerType))
        putString("sourceId", sourceId)
    }

    fun buildSourceParams(
        playerType: BlazePlayerType,
        sourceId: String?,
    ): WritableMap = Arguments.createMap().apply {
        putString("playerType", toPlayerTypeName(playerType))
        putString("sourceId", sourceId)
    }

    fun buildPlayerEventParams(
        playerType: BlazePlayerType,
        sourceId: String?,
        event: BlazePlayerEvent,
    ): WritableMap = Arguments.createMap().apply {
        putString("playerType", toPlayerTypeName(playerType))
        putString("sourceId", sourceId)
        // The event is flattened into two strings, its name and the parameters from getParamsJson,
        // rather than a nested map.
        putString("playerEventType", event.getEventName())
        putString("playerEventParams", event.getParamsJson())
    }

    fun buildContentReadParams(
        playerType: BlazePlayerType,
        sourceId: String?,
        dataSourceStringRepresentation: String,
        isEntireContentRead: Boolean,
        itemReadStatus: Map<String, Boolean>,
    ): WritableMap = Arguments.createMap().apply {
        putString("playerType", toPlayerTypeName(playerType))
        putString("sourceId", sourceId)
        putString("dataSourceStringRepresentation", dataSourceStringRepresentation)
        putBoolean("isEntireContentRead", isEntireContentRead)
        // Each itemReadStatus entry becomes a boolean in a nested map keyed by item id, e.g. {"a":
        // true, "b": false} is written as itemReadStatus {a: true, b: false}; an empty input still
        // puts an empty nested map.
        val readStatusMap = Arguments.createMap()
        itemReadStatus.forEach { (itemId, isRead) -> readStatusMap.putBoolean(itemId, isRead) }
        putMap("itemReadStatus", readStatusMap)
    }

    fun buildCtaActionParams(
        playerType: BlazePlayerType,
        sourceId: String?,
        actionType: BlazeCTAActionType,
        actionParam: String,
    ): WritableMap = Arguments.createMap().apply {
        putString("playerType", toPlayerTypeName(playerType))
        putString("sourceId", sourceId)
        // actionType is sent as the string from ctaActionTypeName, not as the enum itself.
        putString("actionType", actionType.ctaActionTypeName())
        putString("actionParam", actionParam)
    }

    fun buildTriggerCustomActionButtonParams(
        playerType: BlazePlayerType,
        sourceId: String?,
        customParams: BlazePlayerCustomActionButtonParams,
    ): WritableMap = Arguments.createMap().apply {
        putString("playerType", toPlayerTypeName(playerType))
        putString("sourceId", sourceId)
        putString("buttonId", customParams.id)
        putString("buttonName", customParams.name)
        val metadata = customParams.appMetadata
        // appMetadata is left out entirely when the metadata is null or empty, so listeners see no
        // key rather than an empty map.
        if (!metadata.isNullOrEmpty()) {
            // Typed values use the matching put method; anything else is stored as its string form
            val metadataMap = metadata.putAllTyped(
                Arguments.createMap(),
                WritableMap::putString,
                WritableMap::putBoolean,
                WritableMap::putInt,
                WritableMap::putDouble,
            ) { map, key, value ->
                map.putString(key, value.toString())
            }
            putMap("appMetadata", metadataMap)
        }
    }

    fun buildActionParams(
        playerType: BlazePlayerType,
        sourceId: String?,
        actionParam: String,
    ): WritableMap = Arguments.createMap().apply {
        putString("playerType", toPlayerTypeName(playerType))
        putString("sourceId", sourceId)
        putString("actionParam", actionParam)
    }

    /**
     * Widget item events carry no playerType; widgetItemTitle may be null and is passed through as
     * given.
     */
    fun buildWidgetItemParams(
        sourceId: String?,
        widgetItemId: String,
        widgetItemTitle: String?,
    ): WritableMap = Arguments.createMap().apply {
        putString("sourceId", sourceId)
        putString("widgetItemId", widgetItemId)
        putString("widgetItemTitle", widgetItemTitle)
    }
}
