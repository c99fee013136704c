/*
 * Binds the views of an already inflated videos-player page. bind receives the page's root, which
 * must be a FrameLayout, resolves each of its 22 child views by id with requireViewById, and
 * passes them to the constructor in parameter order, so callers use fields instead of repeated
 * lookups.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ixvotro.dicemobile.R

/**
 * View binding of `blaze_videos_player_item`, a page of the videos player; [container] holds the
 * page's web view.
 */
internal class VideosPlayerItemBinding(
    private val rootView: FrameLayout,
    val blazeVideosPreviewImage: ImageView,
    val blazeVideosPlayerContainer: FrameLayout,
    val container: FrameLayout,
    val blazeVideosSeekBackwardIndicator: TextView,
    val blazeVideosSeekForwardIndicator: TextView,
    val blazeVideosLoadingProgress: ProgressBar,
    val blazeVideosControls: LinearLayout,
    val blazeVideosTitle: TextView,
    val blazeVideosLiveText: TextView,
    val blazeVideosCastingText: TextView,
    val blazeVideosSeekBackwardButton: TextView,
    val blazeVideosPlayButton: TextView,
    val blazeVideosSeekForwardButton: TextView,
    val blazeVideosCtaButton: Button,
    val blazeVideosSeekBar: SeekBar,
    val blazeVideosTimeText: TextView,
    val blazeVideosMuteButton: TextView,
    val blazeVideosCaptionsButton: TextView,
    val blazeVideosSpeedButton: TextView,
    val blazeVideosShareButton: TextView,
    val blazeVideosPipButton: TextView,
    val blazeVideosForceRotationButton: TextView,
) : ViewBinding {
    /**
     * Returns the root typed only as View. The FrameLayout type is known just inside bind, so a
     * caller that needs it must cast.
     */
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Each requireViewById infers its view class from the matching constructor parameter, so
         * reordering arguments changes which class is requested. A missing id throws
         * IllegalArgumentException instead of returning null. A root that is not a FrameLayout
         * throws ClassCastException before any lookup runs. The third argument, container, is
         * filled from the id blazeVideosInteractionContainer, not from an id of the same name.
         */
        fun bind(view: View): VideosPlayerItemBinding = VideosPlayerItemBinding(
            view as FrameLayout,
            view.requireViewById(R.id.blazeVideosPreviewImage),
            view.requireViewById(R.id.blazeVideosPlayerContainer),
            view.requireViewById(R.id.blazeVideosInteractionContainer),
            view.requireViewById(R.id.blazeVideosSeekBackwardIndicator),
            view.requireViewById(R.id.blazeVideosSeekForwardIndicator),
            view.requireViewById(R.id.blazeVideosLoadingProgress),
            view.requireViewById(R.id.blazeVideosControls),
            view.requireViewById(R.id.blazeVideosTitle),
            view.requireViewById(R.id.blazeVideosLiveText),
            view.requireViewById(R.id.blazeVideosCastingText),
            view.requireViewById(R.id.blazeVideosSeekBackwardButton),
            view.requireViewById(R.id.blazeVideosPlayButton),
            view.requireViewById(R.id.blazeVideosSeekForwardButton),
            view.requireViewById(R.id.blazeVideosCtaButton),
            view.requireViewById(R.id.blazeVideosSeekBar),
            view.requireViewById(R.id.blazeVideosTimeText),
            view.requireViewById(R.id.blazeVideosMuteButton),
            view.requireViewById(R.id.blazeVideosCaptionsButton),
            view.requireViewById(R.id.blazeVideosSpeedButton),
            view.requireViewById(R.id.blazeVideosShareButton),
            view.requireViewById(R.id.blazeVideosPipButton),
            view.requireViewById(R.id.blazeVideosForceRotationButton),
        )
    }
}
