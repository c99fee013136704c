/*
 * Moves playback between the local player and a Google Cast player as Cast session callbacks
 * arrive, changing state on the shared CastVideoPlayer. A started session builds a new cast
 * player, saves the local position and moves listeners and the current playable onto it. An ended
 * session reads the cast position, moves back to the local ExoPlayer and tears down the session
 * listener and cast player. Each transition reports Connecting, Casting or Disconnected through
 * pendingAction.
 */
package app.cast

import com.ixsafen.blazesdk.players.CastVideoPlayer
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import cast.Casting
import cast.Connecting
import cast.Disconnected
import androidx.media3.cast.CastPlayer

internal class CastSessionListener(private val player: CastVideoPlayer) : SessionManagerListener<CastSession> {

    override fun onSessionStarted(session: CastSession, sessionId: String) {
        player.castConnected.value = true

        // Without a cast context no new CastPlayer is built, and the block below uses whatever
        // castSession already holds, if anything.
        player.castContext?.let {
            player.castSession?.stop()
            player.castSession?.clearMediaItems()
            player.castSession = CastPlayer(it)
        }

        // Hand playback over to the cast player, remembering the local position
        player.castSession?.let { strongSession ->
            if (player.player !== strongSession) {
                strongSession.stop()
                strongSession.clearMediaItems()

                // This is read before listeners are detached and local media is released, because
                // startCastPlayback below resumes from this position.
                player.lastPosition = player.player.currentPosition
                player.detachListeners(player.player)
                player.videoManager.releaseMedia()

                player.player = strongSession
                player.attachListeners()
            }
        }

        player.currentPlayable?.let {
            player.startCastPlayback(it, player.lastPosition)
        }

        // This is reported only after cast playback has been started. The device name may be null.
        player.pendingAction?.invoke(Casting(session.castDevice?.friendlyName), null)
    }

    override fun onSessionStarting(session: CastSession) {
        player.videoManager.pause()

        player.pendingAction?.invoke(Connecting(session.castDevice?.friendlyName), null)
    }

    override fun onSessionStartFailed(session: CastSession, error: Int) {
        player.castConnected.value = false

        player.pendingAction?.invoke(Disconnected, null)
        // A failed start tears down like an end but never swaps players, because the swap only
        // happens in onSessionStarted.
        player.removeSessionListener()
        player.castSessionListener = null
        player.releaseCastSession()
    }

    override fun onSessionEnded(session: CastSession, error: Int) {
        player.castConnected.value = false

        // Only an end after cast media loaded passes a position back; it is read before the
        // switch, from the cast player.
        val endPosition = if (player.castLoaded) {
            // For example, a cast player at 0 ms with lastPosition 42000 gives 42000, while one at
            // 15000 ms gives 15000. Both fields are then reset so the next session starts fresh.
            val lastPosition =
                if (player.player.currentPosition > 0) player.player.currentPosition
                else player.lastPosition
            player.castLoaded = false
            player.lastPosition = 0L
            lastPosition
        } else {
            null
        }

        // Switch back to the local player
        val localPlayer = player.videoManager.exoPlayer()

        // This is skipped when the local player is already current, so its listeners are not
        // detached and attached again.
        if (player.player !== localPlayer) {
            player.detachListeners(player.player)
            player.castSession?.stop()
            player.castSession?.clearMediaItems()

            player.player = localPlayer
            player.attachListeners()
        }

        // This runs after the swap, so whoever handles Disconnected finds the local player already
        // in place. endPosition is null when cast media never loaded.
        player.pendingAction?.invoke(Disconnected, endPosition)
        player.removeSessionListener()
        player.castSessionListener = null
        player.releaseCastSession()
    }

    /**
     * Resume, suspend and ending callbacks are left empty, so only start, start failure and end
     * change players.
     */
    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
    }

    override fun onSessionResumeFailed(session: CastSession, error: Int) {
    }

    override fun onSessionSuspended(session: CastSession, reason: Int) {
    }

    override fun onSessionResuming(session: CastSession, sessionId: String) {
    }

    override fun onSessionEnding(session: CastSession) {
    }

}
