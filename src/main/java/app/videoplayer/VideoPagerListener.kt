package app.videoplayer

import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerStyle

/**
 * What the videos player's pages tell their host: the taps on their controls, the seek bar's
 * moves and the double taps. It gives them the player's style and its current settings.
 */
interface VideoPagerListener {
    val playerStyle: BlazeVideosPlayerStyle
    val isMuted: Boolean
    val playbackSpeed: Float
    val captionsLanguage: String?
    val isRotationAvailable: Boolean

    fun onPlayPauseClicked()
    fun onSeekButtonClicked(forward: Boolean)
    /** A double tap on the page's right ([forward]) or left half; true when it seeked. */
    fun onDoubleTap(forward: Boolean): Boolean
    fun onSingleTap()
    fun onSeekBarMoved(positionMs: Long)
    fun onMuteClicked()
    fun onCaptionsClicked(video: VideoModel)
    fun onSpeedClicked()
    fun onShareClicked(video: VideoModel)
    fun onCtaClicked(video: VideoModel)
    fun onPipClicked()
    fun onRotationClicked()
}
