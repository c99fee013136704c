/*
 * Forwards playback callbacks to an inline player container. A stopped playback calls its e(). A
 * player type change passes the type, id and minimized flag on to its minimize/maximize handler.
 */
package inline.ui

import app.playback.callbacks.PlaybackCallbacks
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.players.inline.BlazeBaseInlinePlayerContainer

internal class InlineContainerCallbacks(
    private val playerContainer: BlazeBaseInlinePlayerContainer,
) : PlaybackCallbacks {
    override fun onPlaybackStopped() {
        playerContainer.e()
    }

    override fun onPlayerTypeChanged(
        playerType: BlazePlayerType,
        playerId: String?,
        isMinimized: Boolean,
    ) {
        playerContainer.handlePlayerMinimizeMaximizeChanged(playerType, playerId, isMinimized)
    }
}
