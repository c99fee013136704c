/*
 * Holds the views of the moments player's layout and builds them by inflating it. inflate never
 * lets the inflater attach the root; it adds the root to the parent itself only when asked, then
 * finds each child by id, and requireViewById throws if one is missing.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.ixvotro.dicemobile.R

/**
 * View binding of `blaze_moments_player`, the moments player's host view: the moments' pager
 * (read as [viewPager] too), the first-time slide and the exit button.
 */
internal class MomentsPlayerBinding(
    val rootContainer: FrameLayout,
    val blazeMomentsViewPager: ViewPager2,
    val blazeMomentsFirstTimeSlide: View,
    val blazeMomentsExitButton: ImageView,
) : ViewBinding {
    val viewPager: ViewPager2 get() = blazeMomentsViewPager

    override fun getRoot(): View = rootContainer

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MomentsPlayerBinding {
            val root = inflater.inflate(R.layout.blaze_moments_player, parent, false) as FrameLayout
            // With attachToParent but a null parent, the root stays unattached.
            if (attachToParent) parent?.addView(root)
            return MomentsPlayerBinding(
                root,
                root.requireViewById(R.id.blazeMomentsViewPager),
                root.requireViewById(R.id.blazeMomentsFirstTimeSlide),
                root.requireViewById(R.id.blazeMomentsExitButton),
            )
        }
    }
}
