/*
 * Creates a media source from the request and passes it, with the start position, to the player;
 * returns early if no source is created.
 */
package com.ixsafen.blazesdk.players

import app.models.parcel.MediaSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

class MediaSourcePreparer(
    private val videoManager: BlazeVideoManager,
    private val mediaRequest: MediaSource,
    private val startPosition: Long
) {
    suspend fun prepare(sessionScope: CoroutineScope) {
        val source = videoManager.createMediaSource(mediaRequest) ?: return
        // Source creation suspends, so a session cancelled meanwhile throws here before the player
        // is touched.
        sessionScope.ensureActive()
        videoManager.player.B0(source, startPosition)
        videoManager.player.e()
    }
}
