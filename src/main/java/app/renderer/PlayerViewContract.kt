package app.renderer

/** A renderer whose view shows the player of the media player bound to it. */
interface PlayerViewContract : PlayerRenderer {
    fun bindVideoManager(videoManager: MediaPlayer)

    fun clearPlayer(releaseVideoManager: Boolean)
}
