/*
 * Holds the views of one moments-player page, each looked up once by id from its root, so that the
 * page's code reaches them as fields. The seek bar is wrapped so that its duration and position
 * are remembered and are also pushed to the media time bar.
 */
package app.moments.databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.media3.ui.DefaultTimeBar
import androidx.viewbinding.ViewBinding
import com.ixsafen.blazesdk.features.shared.ui.BlazeLikesContainerView
import com.ixvotro.dicemobile.R

/**
 * View binding of `blaze_moments_player_item`, a page of the moments player.
 */
internal class MomentsPlayerItemBinding(
    private val rootView: FrameLayout,
    val previewImage: ImageView,
    val playerContainer: FrameLayout,
    val progressBar: ProgressBar,
    val container: FrameLayout,
    val likesContainer: BlazeLikesContainerView,
    val shareButton: ImageView,
    val muteButton: ImageView,
    val captionsButton: ImageView,
    val customActionButtons: LinearLayout,
    val followEntityChip: TextView,
    val headingText: TextView,
    val bodyText: TextView,
    val ctaButton: Button,
    val seekBar: MomentsSeekBar,
) : ViewBinding {
    /**
     * The root is the page's FrameLayout, which bind casts the inflated view to.
     */
    override fun getRoot(): View = rootView

    /** The page's time bar, whose [duration] and [position] are kept as they are set. */
    class MomentsSeekBar(val timeBar: DefaultTimeBar) {
        /**
         * Zero until the page sets it; reading returns the last value set, not a value read back
         * from the time bar.
         */
        var duration: Long = 0L
            set(value) {
                // Stored before the time bar gets it, so any read during that call already returns
                // the new value.
                field = value
                timeBar.setDuration(value)
            }
        /**
         * Follows the same pattern as duration: zero until set, and each new position is also
         * shown on the time bar.
         */
        var position: Long = 0L
            set(value) {
                field = value
                timeBar.setPosition(value)
            }
    }

    companion object {
        /**
         * Expects a FrameLayout root that holds every listed id; requireViewById throws when an id
         * is missing, and the cast throws for any other root type. The arguments must stay in the
         * constructor's order.
         */
        fun bind(view: View): MomentsPlayerItemBinding = MomentsPlayerItemBinding(
            view as FrameLayout,
            view.requireViewById(R.id.blazeMomentPreviewImage),
            view.requireViewById(R.id.blazeMomentPlayerContainer),
            view.requireViewById(R.id.blazeMomentProgressBar),
            view.requireViewById(R.id.blazeMomentInteractionContainer),
            view.requireViewById(R.id.blazeMomentLikesContainer),
            view.requireViewById(R.id.blazeMomentShareButton),
            view.requireViewById(R.id.blazeMomentMuteButton),
            view.requireViewById(R.id.blazeMomentCaptionsButton),
            view.requireViewById(R.id.blazeMomentCustomActionButtons),
            view.requireViewById(R.id.blazeMomentFollowEntityChip),
            view.requireViewById(R.id.blazeMomentHeadingText),
            view.requireViewById(R.id.blazeMomentBodyText),
            view.requireViewById(R.id.blazeMomentCtaButton),
            MomentsSeekBar(view.requireViewById(R.id.blazeMomentSeekBar)),
        )
    }
}
