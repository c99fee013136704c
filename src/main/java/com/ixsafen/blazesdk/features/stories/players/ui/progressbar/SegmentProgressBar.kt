/*
 * One segment of the stories progress bar: a ConstraintLayout holding an inflated progress
 * indicator. Its max and progress are set from Long values, and its colours and track shape come
 * from an optional style.
 */
package com.ixsafen.blazesdk.features.stories.players.ui.progressbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixProgressBarStyle
import databinding.SegmentProgressBarBinding
import app.ui.style.ShapeUtils
import kotlin.math.roundToInt

class SegmentProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    val binding: SegmentProgressBarBinding

    init {
        binding = run {
            // Inflated without attaching to the parent, so the next line adds the root by hand.
            val binding0 = SegmentProgressBarBinding.inflate(LayoutInflater.from(context), this, false)
            addView(binding0.root)
            binding0
        }
    }

    fun getProgress(): Int = binding.progressIndicator.progress

    fun setSegmentProgress(progress: Long, max: Long) {
        // A max of zero or less keeps the previous max, so setSegmentProgress(0, 0) only resets
        // progress.
        if (max > 0) {
            binding.progressIndicator.max = max.toInt()
        }
        // Both values are narrowed with toInt. Animation is off, so the indicator jumps straight
        // to the value.
        binding.progressIndicator.setProgressCompat(progress.toInt(), false)
    }

    fun setProgressBarColors(style: BlazeFenviLixProgressBarStyle?) = with(binding.progressIndicator) {
        // With no style, the indicator is white on a gray background with a 16dp corner radius.
        setIndicatorColor(style?.progressColor ?: Color.WHITE)
        background = ShapeUtils.createBorderDrawable(
            style?.backgroundColor ?: Color.GRAY,
            0,
            context.resources.displayMetrics.density * 16f
        )
        // Radius 16dp and thickness 4dp in pixels: at density 3 these are 48 and 12.
        trackCornerRadius = (context.resources.displayMetrics.density * 16f).roundToInt()
        trackThickness = (context.resources.displayMetrics.density * 4f).roundToInt()
    }
}
