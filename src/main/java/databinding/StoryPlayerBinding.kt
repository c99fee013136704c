/*
 * Holds direct references to the views of an already inflated story page. bind takes the page's
 * root, which must be a ConstraintLayout, looks up each of its 29 child views by id once, and
 * passes them to the constructor, so callers reach them as fields without more lookups. There is
 * no inflate here: the caller inflates the layout and hands its root to bind.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBinding
import com.ixsafen.blazesdk.custom_views.BlazeTextWithIconButton
import com.ixsafen.blazesdk.features.stories.players.ui.progressbar.StoriesPlayerProgressBar
import com.ixvotro.dicemobile.R

/**
 * View binding of `blaze_fenvilix_item`, a page of the stories player (FenviLixViewHolder and
 * FenviLixAdapter).
 */
class StoryPlayerBinding(
    private val rootView: ConstraintLayout,
    val blazePreviewImage: ImageView,
    val blazePlayerContainer: FrameLayout,
    val blazeStoryHeaderGradient: View,
    val blazeInteractionContainer: ConstraintLayout,
    val blazeInteractionStartOffsetGuideline: Guideline,
    val blazeInteractionTopOffsetGuideline: Guideline,
    val blazeInteractionStartGuideline: Guideline,
    val blazeInteractionEndGuideline: Guideline,
    val blazeInteractionTopGuideline: Guideline,
    val blazeInteractionBottomGuideline: Guideline,
    val webViewContainer: FrameLayout,
    val blazeStoryPrevNextArea: View,
    val blazeStoryCaptionsContainer: FrameLayout,
    val blazeStoryHeader: ConstraintLayout,
    val blazeStoryProgressBar: StoriesPlayerProgressBar,
    val blazeStoryTitleAndChipContainer: LinearLayout,
    val blazeStoryTitleImage: ImageView,
    val blazeStoryLiveChip: TextView,
    val blazeStoryTitle: TextView,
    val blazeStoryClose: ImageView,
    val blazeStoryMute: ImageView,
    val blazeStoryShare: ImageView,
    val blazeStoryCaptions: ImageView,
    val blazeStoryCtaUpIcon: ImageView,
    val blazeStoryCta: BlazeTextWithIconButton,
    val adBannerViewContainer: FrameLayout,
    val blazeStoryPrev: ImageView,
    val blazeStoryNext: ImageView,
    val blazeStoriesProgressbar: ProgressBar,
) : ViewBinding {
    /**
     * Narrows the interface's View to ConstraintLayout, so callers get the root's real type
     * without a cast. It is the same object bind received.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        /**
         * Fails at once instead of returning a partial binding. A missing id makes findViewById
         * return null, so its !! throws NullPointerException. A view of another class than the one
         * requested throws ClassCastException.
         */
        fun bind(view: View): StoryPlayerBinding {
            // The cast runs first, so a wrong root fails before any lookup. findViewById then
            // searches the root and all its descendants, so views nested at any depth are found.
            val root = view as ConstraintLayout
            // Arguments must stay in the constructor's parameter order. Many neighbours share a
            // type: six Guidelines, several ImageViews and several FrameLayouts. Swapping two of
            // them still compiles but binds, for example, the field blazeStoryPrev to the next
            // button's view. Adding a view means adding both the parameter and its lookup at the
            // same position.
            return StoryPlayerBinding(
                root,
                root.findViewById<ImageView>(R.id.blazePreviewImage)!!,
                root.findViewById<FrameLayout>(R.id.blazePlayerContainer)!!,
                root.findViewById<View>(R.id.blazeStoryHeaderGradient)!!,
                root.findViewById<ConstraintLayout>(R.id.blazeInteractionContainer)!!,
                root.findViewById<Guideline>(R.id.blazeInteractionStartOffsetGuideline)!!,
                root.findViewById<Guideline>(R.id.blazeInteractionTopOffsetGuideline)!!,
                root.findViewById<Guideline>(R.id.blazeInteractionStartGuideline)!!,
                root.findViewById<Guideline>(R.id.blazeInteractionEndGuideline)!!,
                root.findViewById<Guideline>(R.id.blazeInteractionTopGuideline)!!,
                root.findViewById<Guideline>(R.id.blazeInteractionBottomGuideline)!!,
                root.findViewById<FrameLayout>(R.id.webViewContainer)!!,
                root.findViewById<View>(R.id.blazeStoryPrevNextArea)!!,
                root.findViewById<FrameLayout>(R.id.blazeStoryCaptionsContainer)!!,
                root.findViewById<ConstraintLayout>(R.id.blazeStoryHeader)!!,
                root.findViewById<StoriesPlayerProgressBar>(R.id.blazeStoryProgressBar)!!,
                root.findViewById<LinearLayout>(R.id.blazeStoryTitleAndChipContainer)!!,
                root.findViewById<ImageView>(R.id.blazeStoryTitleImage)!!,
                root.findViewById<TextView>(R.id.blazeStoryLiveChip)!!,
                root.findViewById<TextView>(R.id.blazeStoryTitle)!!,
                root.findViewById<ImageView>(R.id.blazeStoryClose)!!,
                root.findViewById<ImageView>(R.id.blazeStoryMute)!!,
                root.findViewById<ImageView>(R.id.blazeStoryShare)!!,
                root.findViewById<ImageView>(R.id.blazeStoryCaptions)!!,
                root.findViewById<ImageView>(R.id.blazeStoryCtaUpIcon)!!,
                root.findViewById<BlazeTextWithIconButton>(R.id.blazeStoryCta)!!,
                root.findViewById<FrameLayout>(R.id.adBannerViewContainer)!!,
                root.findViewById<ImageView>(R.id.blazeStoryPrev)!!,
                root.findViewById<ImageView>(R.id.blazeStoryNext)!!,
                root.findViewById<ProgressBar>(R.id.blazeStoriesProgressbar)!!,
            )
        }
    }
}
