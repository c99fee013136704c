/*
 * Turns BlazePlayerEvent values into what the React Native module sends: an event name and a JSON
 * string of parameters. Each event subtype maps to its own RTN params class, which carries only
 * that event's single id. The when expressions have no else branch, so a new event subtype stops
 * them compiling until both are extended.
 */
package app.rn.bridge

import android.util.Log
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.rtnblazesdk.BlazeSdkModule
import com.ixsafen.rtnblazesdk.utils.BlazePlayerEventRTNOnMomentStartParams
import com.ixsafen.rtnblazesdk.utils.BlazePlayerEventRTNOnStoryStartParams
import com.ixsafen.rtnblazesdk.utils.BlazePlayerEventRTNOnVideoStartParams

internal fun BlazePlayerEvent.getParamsJson(): String? {
    val rtnParams =
        when (this) {
            is BlazePlayerEvent.OnMomentStart -> toMomentStartParams()
            is BlazePlayerEvent.OnStoryStart -> toStoryStartParams()
            is BlazePlayerEvent.OnVideoStart -> toVideoStartParams()
        }
    // Any failure while serializing is logged without the exception and returns null, so callers
    // must cope with a missing params payload.
    return try {
        rtnParams.toJsonString()
    } catch (e: Throwable) {
        Log.e(BlazeSdkModule.TAG, "Error extracting params")
        null
    }
}

/**
 * Each name equals its subtype's name, so an OnVideoStart event is sent as "OnVideoStart".
 */
internal fun BlazePlayerEvent.getEventName(): String =
    when (this) {
        is BlazePlayerEvent.OnMomentStart -> "OnMomentStart"
        is BlazePlayerEvent.OnStoryStart -> "OnStoryStart"
        is BlazePlayerEvent.OnVideoStart -> "OnVideoStart"
    }

internal fun BlazePlayerEvent.OnMomentStart.toMomentStartParams() =
    BlazePlayerEventRTNOnMomentStartParams(momentId = params.momentId)

internal fun BlazePlayerEvent.OnStoryStart.toStoryStartParams() =
    BlazePlayerEventRTNOnStoryStartParams(storyId = params.storyId)

internal fun BlazePlayerEvent.OnVideoStart.toVideoStartParams() =
    BlazePlayerEventRTNOnVideoStartParams(videoId = params.videoId)
