package databinding

import android.view.LayoutInflater
import android.view.View
import com.ixsafen.blazesdk.features.stories.players.ui.PlayerActivityBindingInflater
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding of `blaze_layout_player_activity`: its root is the container that a player's host
 * view is added to.
 */
internal class BlazeLayoutPlayerActivityBinding(
    private val rootView: FrameLayout,
    val playerContainer: FrameLayout,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): BlazeLayoutPlayerActivityBinding = PlayerActivityBindingInflater(inflater)
    }
}
