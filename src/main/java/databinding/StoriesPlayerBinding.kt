package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.ixvotro.dicemobile.R

/**
 * View binding of `blaze_stories_player`, the stories player's host view: the stories' pager and
 * the layer that blocks user interaction. The code reads the pager as [viewPager] and [pager] too.
 */
internal class StoriesPlayerBinding(
    private val rootView: FrameLayout,
    val blazeStoriesViewPager: ViewPager2,
    val blazeStoriesBlockUserInteraction: View,
) : ViewBinding {
    val viewPager: ViewPager2 get() = blazeStoriesViewPager
    val pager: ViewPager2 get() = blazeStoriesViewPager

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): StoriesPlayerBinding {
            val root = inflater.inflate(R.layout.blaze_stories_player, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            return StoriesPlayerBinding(
                root,
                root.findViewById<ViewPager2>(R.id.blazeStoriesViewPager)!!,
                root.findViewById<View>(R.id.blazeStoriesBlockUserInteraction)!!,
            )
        }
    }
}
