package player

/** Whether a page's play button shows (the video is paused), and whether it changes animated. */
data class PlayButtonState(val visible: Boolean, val animate: Boolean)
