package app.renderer

import rendererbridge.PlayerRendererBridge

/**
 * A renderer whose view shows the player of the media player bound to it; detaching it clears the
 * player and keeps the media player.
 */
interface PlayerViewContract : PlayerRendererBridge {
    fun bindVideoManager(videoManager: MediaPlayer)

    fun clearPlayer(releaseVideoManager: Boolean)

    override fun detachPlayer() = clearPlayer(false)
}
