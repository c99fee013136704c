/*
 * Passes the request to the SDK delegate's playback modification handler and returns its response,
 * or null when no delegate is set.
 */
package com.ixsafen.blazesdk.prefetch

import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationRequest
import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationResponse
import com.ixsafen.blazesdk.shared.BlazeSDK

internal suspend fun BlazePlaybackModificationRequest.playbackModification(): BlazePlaybackModificationResponse? =
    // Call the playback modification handler
    BlazeSDK.sdkDelegate?.playbackModificationHandler(this)
