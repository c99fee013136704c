/*
 * Playback event callbacks; every method has an empty default body, so implementers override only
 * what they need.
 */
package app.playback.callbacks

import com.ixsafen.blazesdk.delegates.models.BlazePlayerType

internal interface PlaybackCallbacks {
    fun onPlaybackStopped() {}

    fun onFinalLinkReady(finalLink: String) {}

    fun onPlayerTypeChanged(
        playerType: BlazePlayerType,
        link: String,
        isInteractive: Boolean
    ) {}
}
