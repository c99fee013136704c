package com.ixsafen.blazesdk.delegates.models

import androidx.annotation.Keep

/**
 * The address a player is about to play, offered to the app before playback.
 */
@Keep
data class BlazePlaybackModificationRequest(val originalURL: String) {
    /**
     * The answer that changes nothing: the original address.
     */
    fun response(): BlazePlaybackModificationResponse = BlazePlaybackModificationResponse(originalURL)
}

/**
 * The address the player plays instead.
 */
@Keep
data class BlazePlaybackModificationResponse(val modifiedURL: String?)
