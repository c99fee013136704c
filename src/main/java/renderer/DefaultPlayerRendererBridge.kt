package renderer

import android.content.Context
import android.view.ViewGroup
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import rendererbridge.PlayerRendererBridge

/**
 * The one player view of the stories player, moved from page to page (FenviLixViewHolder's
 * attachRenderer), showing the view model's media player.
 */
internal class DefaultPlayerRendererBridge(context: Context) : PlayerRendererBridge {
    val playerView: PlayerView = PlayerView(context).apply {
        useController = false
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun bindVideoManager(player: Player) {
        playerView.player = player
    }

    override fun detachPlayer() {
        playerView.player = null
    }
}
