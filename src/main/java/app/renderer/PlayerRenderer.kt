package app.renderer

import androidx.media3.ui.PlayerView

/**
 * The view a player's video renders in; a page shows it in its player container.
 */
interface PlayerRenderer {
    val playerView: PlayerView
}
