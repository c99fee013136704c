package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.ixvotro.dicemobile.R

/**
 * View binding of `blaze_videos_player`, the videos player's host view: the videos' pager (read
 * as [viewPager] too), the view blocking the user's touches and the exit button.
 */
internal class VideosPlayerBinding(
    val rootContainer: FrameLayout,
    val blazeVideosViewPager: ViewPager2,
    val blazeVideosBlockUserInteraction: View,
    val blazeVideosExitButton: TextView,
) : ViewBinding {
    val viewPager: ViewPager2 get() = blazeVideosViewPager

    override fun getRoot(): View = rootContainer

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): VideosPlayerBinding {
            val root = inflater.inflate(R.layout.blaze_videos_player, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            return VideosPlayerBinding(
                root,
                root.requireViewById(R.id.blazeVideosViewPager),
                root.requireViewById(R.id.blazeVideosBlockUserInteraction),
                root.requireViewById(R.id.blazeVideosExitButton),
            )
        }
    }
}
