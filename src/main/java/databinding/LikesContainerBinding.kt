package databinding

import android.widget.ImageView
import android.widget.LinearLayout
import com.ixsafen.blazesdk.custom_views.BlazeTextView

/**
 * The views of layout blaze_likes_container: its root, the like button and the likes count.
 */
class LikesContainerBinding(
    val root: LinearLayout,
    val likeButton: ImageView,
    val likesCount: BlazeTextView,
)
