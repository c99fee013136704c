/*
 * Asks the SDK delegate's playbackModificationHandler for a response to the request, and gives
 * null when no delegate is set.
 */
package com.ixsafen.blazesdk.players

import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationRequest
import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationResponse
import com.ixsafen.blazesdk.shared.BlazeSDK

internal suspend fun playbackModificationAction(
    request: BlazePlaybackModificationRequest,
): BlazePlaybackModificationResponse? =
    BlazeSDK.sdkDelegate?.playbackModificationHandler(request)
