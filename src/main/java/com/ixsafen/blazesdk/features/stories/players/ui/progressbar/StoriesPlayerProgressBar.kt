/*
 * A row of equally weighted segments, one added per addSegment call. startSegment fills the
 * earlier segments, empties the later ones and restarts the chosen one at zero. All methods share
 * segments and currentIndex, which stays -1 until a segment is started. Exceptions go to
 * BlazeSDK.globalThrowableCatcher instead of propagating.
 */
package com.ixsafen.blazesdk.features.stories.players.ui.progressbar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixProgressBarStyle

class StoriesPlayerProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val segments = mutableListOf<SegmentProgressBar>()

    var currentIndex = -1

    val currentProgressbar: Int
        get() = currentIndex

    // Segments before the index are shown as full, the others as empty.
    private fun setCurrentProgressbar(index: Int) {
        try {
            currentIndex = index
            segments.forEachIndexed { i, segment ->
                if (i < index) {
                    // Int.MAX_VALUE is passed as both value and max, so the segment shows full.
                    segment.setSegmentProgress(Int.MAX_VALUE.toLong(), Int.MAX_VALUE.toLong())
                } else {
                    // A max of 0 is ignored by setSegmentProgress, so this clears progress but
                    // keeps the old max.
                    segment.setSegmentProgress(0, 0)
                }
            }
        } catch (ex: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(ex, null)
        }
    }

    fun startSegment(index: Int) {
        try {
            setCurrentProgressbar(index)

            try {
                currentIndex = index

                // With 3 segments and index 3, the step above fills all three, then this throws
                // and goes to the catcher.
                val segment = segments[index]
                segment.binding.progressIndicator.setProgressCompat(0, false)
            } catch (ex: Throwable) {
                BlazeSDK.globalThrowableCatcher.invoke(ex, null)
            }
        } catch (ex: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(ex, null)
        }
    }

    fun addSegment(style: BlazeFenviLixProgressBarStyle?) {
        try {
            val segment = SegmentProgressBar(context).apply {
                setProgressBarColors(style)
                // Zero width with weight 1 gives every segment an equal share of the row.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                contentDescription = null
                // Segments are hidden from accessibility services.
                importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            }
            addView(segment)
            segments.add(segment)
        } catch (ex: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(ex, null)
        }
    }
}
