package fenvilix

import androidx.activity.OnBackPressedCallback
import com.ixsafen.blazesdk.players.ui.BasePlayerActivity

/** The back press closes the stories player through the activity's dismiss action. */
internal class FenviLixBackCallback(private val activity: BasePlayerActivity<*>) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.dismissAction?.invoke(false)
    }
}
