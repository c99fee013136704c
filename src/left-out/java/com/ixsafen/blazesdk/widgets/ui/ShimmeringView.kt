package com.ixsafen.blazesdk.widgets.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.Keep

import com.ixsafen.blazesdk.shared.BlazeSDK

import shimmer.ShimmerDrawable
import shimmer.ShimmerSpec

/**
 * A custom view that can display a shimmering effect over its content.
 * This class extends FrameLayout and provides methods to start and stop shimmering,
 * as well as to manage visibility and animation states.
 *
 * @constructor Creates a ShimmeringView.
 * @param context The context the view is running in, through which it can access the current theme, resources, etc.
 * @param attrs The attributes of the XML tag that is inflating the view.
 * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource that supplies default values for the view.
 * @param defStyleRes A resource identifier of a style resource that supplies default values for the view, used only if defStyleAttr is 0.
 */
open class ShimmeringView @Keep @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The ShimmerDrawable instance used to create the shimmering effect.
     */
    private val shimmerDrawable = ShimmerDrawable()

    /**
     * A Paint instance used for drawing operations, particularly for layer effects.
     */
    private val layerPaint = Paint()

    /**
     * Indicates whether the shimmer is currently drawn over the content.
     */
    private var shimmering = false

    /**
     * Indicates whether the shimmer animation should resume when the view becomes visible again.
     */
    private var pendingResume = false

    /**
     * Starts the shimmering effect if the view is attached to a window.
     * Configures the ShimmerDrawable with a default alpha highlight spec and starts the animation.
     */
    fun startShimmer() {
        // Before attach this returns without setting any state, so a call made then has no effect
        // and onAttachedToWindow does not turn the overlay on.
        if (!isAttachedToWindow) return

        // dispatchDraw draws the drawable only while this flag is true.
        shimmering = true
        // The callback lets invalidateSelf and animation frames redraw this view; verifyDrawable
        // must accept the same drawable.
        shimmerDrawable.callback = this

        val builder: ShimmerSpec.Builder = ShimmerSpec.AlphaHighlightBuilder()

        // Gradient colors: base color at the edges, highlight color in the middle
        val colorSpec = builder.spec
        try {
            val colors = colorSpec.colors
            val baseColor = colorSpec.baseColor
            // Four stops, symmetric: base, highlight, highlight, base, so the highlight sits in
            // the middle of the gradient.
            colors[0] = baseColor
            val highlightColor = colorSpec.highlightColor
            colors[1] = highlightColor
            colors[2] = highlightColor
            colors[3] = baseColor
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }

        // Gradient stops around the center, widened by the dropoff
        val positionSpec = builder.spec
        try {
            // With dropoff 0.5 the stops are 0.25, 0.4995, 0.5005, 0.75; the clamps keep them
            // within 0..1 for dropoff above 1.
            positionSpec.positions[0] = ((1.0f - positionSpec.dropoff) / 2.0f).coerceAtLeast(0.0f)
            positionSpec.positions[1] = 0.4995f.coerceAtLeast(0.0f)
            positionSpec.positions[2] = 0.5005f.coerceAtMost(1.0f)
            positionSpec.positions[3] = ((positionSpec.dropoff + 1.0f) / 2.0f).coerceAtMost(1.0f)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }

        val spec = builder.spec
        try {
            shimmerDrawable.spec = spec
            if (spec != null) {
                // DST_IN keeps the children's pixels masked by the shimmer's alpha; SRC_IN paints
                // shimmer colours only where children have drawn.
                shimmerDrawable.paint.xfermode = PorterDuffXfermode(
                    if (shimmerDrawable.spec?.alphaShimmer == true) PorterDuff.Mode.DST_IN
                    else PorterDuff.Mode.SRC_IN
                )
            }
            shimmerDrawable.updateShader()
            shimmerDrawable.updateValueAnimator()
            shimmerDrawable.invalidateSelf()
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }

        // A hardware layer makes the xfermode blend with this view's own children instead of with
        // what lies beneath the view.
        setLayerType(LAYER_TYPE_HARDWARE, layerPaint)

        try {
            // Starts the animator only if it is not already running.
            if (shimmerDrawable.animator != null && !shimmerDrawable.isAnimationRunning) {
                shimmerDrawable.animator?.start()
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * Stops the shimmering effect and resets the animation state.
     */
    fun stopShimmer() {
        shimmering = false
        pendingResume = false
        // The animation is stopped before the progress is cleared below.
        shimmerDrawable.stopAnimation()

        try {
            // A negative progress means no fixed frame is set, so it is reset only when it is zero
            // or above.
            if (!(shimmerDrawable.progress < 0f)) {
                // Clear the static animation progress
                shimmerDrawable.progress = (-1f).coerceAtMost(1f)
                shimmerDrawable.invalidateSelf()
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    final override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first so the shimmer can composite over them.
        super.dispatchDraw(canvas)
        if (shimmering) {
            shimmerDrawable.draw(canvas)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        shimmerDrawable.startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This also clears pendingResume, so a view that is detached and then reattached does not
        // resume from a visibility change.
        stopShimmer()
    }

    final override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The drawable always covers the whole view in local coordinates and follows every layout
        // pass.
        shimmerDrawable.setBounds(0, 0, width, height)
    }

    final override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        when (visibility) {
            // pendingResume is set only when the view was hidden while the animation was running.
            VISIBLE -> if (pendingResume) {
                shimmering = true
                shimmerDrawable.startAnimation()
                pendingResume = false
            }

            else -> if (shimmerDrawable.isAnimationRunning) {
                stopShimmer()
                // This must follow stopShimmer, because stopShimmer resets pendingResume to false.
                pendingResume = true
            }
        }
    }

    /**
     * Without this, invalidations from the shimmer drawable, which is not the background, would be
     * ignored.
     */
    final override fun verifyDrawable(who: Drawable): Boolean =
        super.verifyDrawable(who) || who === shimmerDrawable
}
