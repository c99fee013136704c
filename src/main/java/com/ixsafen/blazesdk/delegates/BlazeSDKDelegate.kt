package com.ixsafen.blazesdk.delegates

import com.ixsafen.blazesdk.analytics.models.BlazeAnalyticsEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationRequest
import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationResponse
import com.ixsafen.blazesdk.shared.results.BlazeResult

/**
 * The app's listener of the SDK as a whole.
 */
interface BlazeSDKDelegate {
    fun onErrorThrown(error: BlazeResult.Error)

    fun onEventTriggered(eventData: BlazeAnalyticsEvent)

    /**
     * Asked before playback; answers the address to play.
     */
    suspend fun playbackModificationHandler(request: BlazePlaybackModificationRequest): BlazePlaybackModificationResponse
}
