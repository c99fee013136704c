/*
 * Shrinks ViewPager2 pages as they move away from the centre and shifts them sideways, with a
 * mirrored shift for right-to-left layouts. Any exception is passed to the SDK's global catcher
 * instead of propagating.
 */
package carousel.transform

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.auth.util.isRtl
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlin.math.abs

internal class CarouselPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(
        view: View,
        position: Float,
    ) {
        runCatching {
            val width = view.width
            val height = view.height

            // Pages more than one position away keep whatever transform they were last given.
            if (position !in -1f..1f) return

            val adjustedPosition = abs(position)
            // Scale falls linearly with distance but never drops below 0.85: position 0.1 gives
            // 0.9, and position 0.5 gives 0.85.
            val scale = maxOf(.85f, 1 - adjustedPosition)
            val vertMargin = height * (1 - scale) / 2.0f
            val horzMargin = width * (1 - scale) / 2.0f

            val isRTL = view.isRtl

            view.translationX = when {
                isRTL -> when {
                    position > 0 -> vertMargin / 2.0f * -1 + -horzMargin
                    else -> vertMargin / 2.0f + -horzMargin
                }

                else -> when {
                    position < 0 -> horzMargin - vertMargin / 2.0f
                    else -> horzMargin - vertMargin / 2.0f * -1
                }
            }

            view.scaleX = scale
            view.scaleY = scale
        }.onFailure {
            BlazeSDK.globalThrowableCatcher.invoke(it, null)
        }
    }
}
