package app.renderer

import androidx.media3.common.Player

/** What plays a player's videos: its media3 [player]. */
interface MediaPlayer {
    val player: Player?
}
