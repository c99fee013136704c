/*
 * Helpers for rounded-rectangle backgrounds. getCornerRadiusPx picks a radius in pixels, and
 * createBorderDrawable builds a GradientDrawable with that radius on every corner.
 */
package app.ui.style

import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

internal object ShapeUtils {
    fun getCornerRadiusPx(
        cornerRadius: BlazeDp,
        cornerRadiusRatio: Float?,
        parentWidth: Int,
        parentHeight: Int
    ): Float {
        return when {
            // A positive ratio overrides the fixed dp radius and scales with the smaller side.
            // E.g. 0.5 on a 200x100 parent gives 50px.
            cornerRadiusRatio != null && cornerRadiusRatio > 0f -> {
                val smallestDimension = minOf(parentWidth, parentHeight)
                smallestDimension * cornerRadiusRatio
            }

            else -> cornerRadius.toPx.toFloat()
        }
    }

    fun createBorderDrawable(
        @ColorInt backgroundColor: Int?,
        @ColorInt borderColor: Int,
        cornerRadius: Float,
        strokeWidth: Int = 0
    ): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // The eight values are the x and y radii for each of the four corners.
            cornerRadii = floatArrayOf(
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius
            )
            // A null background leaves the fill unset. The stroke is always applied, with width 0
            // by default.
            backgroundColor?.let {
                setColor(it)
            }
            setStroke(strokeWidth, borderColor)
        }
    }
}
