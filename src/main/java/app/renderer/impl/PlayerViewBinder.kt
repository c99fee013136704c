/*
 * Inflates a single `PlayerView` at construction, picking the layout by surface type, and then
 * moves media players in and out of that view. `bindVideoManager` and `clearPlayer` share
 * `boundManager`, which records whose player the view currently shows. Errors from either call go
 * to a global throwable catcher instead of being thrown.
 */
package app.renderer.impl

import android.view.LayoutInflater
import androidx.media3.ui.PlayerView
import app.res.LayoutIds
import app.renderer.MediaPlayer
import app.renderer.PlayerViewContract
import com.ixsafen.blazesdk.players.contracts.RendererSurfaceType
import com.ixsafen.blazesdk.shared.BlazeSDK

/**
 * Inflates a [PlayerView] for the given view type and attaches or detaches
 * the players of video managers to it.
 */
class PlayerViewBinder(inflater: LayoutInflater, type: RendererSurfaceType) : PlayerViewContract {

    val playerView: PlayerView

    init {
        // Ordinal 0 inflates LayoutIds.playerView and ordinal 1 LayoutIds.blazePlayerView; any
        // other ordinal throws. A null parent with attachToRoot false leaves the view unattached
        // for the caller to add.
        playerView = when (type.ordinal) {
            0 -> {
                (inflater.inflate(LayoutIds.playerView, null, false)
                    ?: throw NullPointerException("rootView")) as PlayerView
            }

            1 -> {
                (inflater.inflate(LayoutIds.blazePlayerView, null, false)
                    ?: throw NullPointerException("rootView")) as PlayerView
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    var boundManager: MediaPlayer? = null

    override fun bindVideoManager(videoManager: MediaPlayer) {
        try {
            // Binding the same manager again returns early, so its player is not detached and
            // reattached.
            if (boundManager == videoManager) return

            boundManager = videoManager
            // Detach the previous player before attaching the new one.
            playerView.player = null
            playerView.player = videoManager.player
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    override fun clearPlayer(releaseVideoManager: Boolean) {
        try {
            // The player is released only on request, but the reference is always dropped, so a
            // later bind of the same manager attaches it again instead of returning early.
            if (releaseVideoManager) {
                boundManager?.player?.release()
            }

            boundManager = null
            playerView.player = null
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }
}
