/*
 * Renders a time label (text with an optional leading icon over a background image) inside a
 * rounded, bordered rectangle, configured from an element style and a per-state style. `setupView`
 * hides the view, returns early if either style is invisible or the text is empty, then applies
 * text style, icon, padding and margins. The background and image depend on the measured size for
 * their corner radius, so they are built at once when a current layout exists. Otherwise a
 * one-shot layout-change listener builds them after the next layout. The child layout is inflated
 * lazily on the first access to `binding`.
 */
package com.ixsafen.blazesdk.widgets.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import com.ixsafen.blazesdk.custom_views.BlazeTextView
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemDurationElementStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemEventTimeElementStyle
import com.ixsafen.blazesdk.widgets.contracts.BlazeWidgetTimeElementStateStyle
import com.ixsafen.blazesdk.widgets.contracts.BlazeWidgetTimeElementStyle
import com.ixsafen.blazesdk.widgets.contracts.TimeElementIconStyle

import content.DrawableLoader

import databinding.WidgetTimeElementBinding

import drawables.ResourceDrawables

import extensions.applyInsets
import extensions.applyTextStyle
import extensions.dpToPx
import extensions.loadAndCacheImage

import res.R

import app.ui.style.ShapeUtils

import transformations.CornerRadiusTransformation

@Keep
class WidgetTimeElementCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Gap between the leading icon and the text, in dp; converted to pixels with `dpToPx` when
         * applied.
         */
        private const val DEFAULT_DRAWABLE_PADDING_DP = 4
    }

    /**
     * First access inflates the layout and adds it as a child of this view, so it happens once,
     * inside the first `setupView` call that gets past the early return.
     */
    internal val binding: WidgetTimeElementBinding by lazy {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.widget_time_element, this, false)
        addView(root)
        // `id` is reassigned before each lookup so that, on failure, the exception names the view
        // that was actually missing.
        var id = R.id.blaze_time_element_image
        val image = ViewBindings.findChildViewById<ImageView>(root, id)
        if (image != null) {
            id = R.id.blaze_time_element_text
            val text = ViewBindings.findChildViewById<BlazeTextView>(root, id)
            if (text != null) {
                return@lazy WidgetTimeElementBinding(root as ConstraintLayout, image, text)
            }
        }
        val resourceName = root.resources.getResourceName(id)
        // Reached only when the image or text child is absent from the inflated layout.
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    /**
     * Deferred background builder, registered by `setupView` when the view has no up-to-date
     * layout, so the width and height it reads are the measured ones.
     */
    internal class LayoutChangeBackgroundListener(
        private val style: BlazeWidgetTimeElementStateStyle,
        private val customView: WidgetTimeElementCustomView
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            // Removing itself first means the background is built once per registration rather
            // than on every later layout pass.
            v.removeOnLayoutChangeListener(this)

            // Uses the fixed `cornerRadius`, the `cornerRadiusRatio` and the freshly laid-out size
            // of `v`.
            val cornerRadiusPx = ShapeUtils.getCornerRadiusPx(
                style.cornerRadius,
                style.cornerRadiusRatio,
                v.width,
                v.height
            )

            val backgroundColor = style.backgroundColor
            val borderColor = style.borderColor
            val borderWidthPx = style.borderWidth.toPx
            val borderDrawable = GradientDrawable()
            borderDrawable.shape = GradientDrawable.RECTANGLE
            // `GradientDrawable` takes an x and y radius for each of the four corners, so eight
            // equal values give the same rounding on every corner.
            borderDrawable.cornerRadii = floatArrayOf(
                cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx,
                cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx
            )
            borderDrawable.setColor(backgroundColor)
            borderDrawable.setStroke(borderWidthPx, borderColor)
            customView.background = borderDrawable

            // The image gets the same radius through `CornerRadiusTransformation` so its corners
            // line up with the border drawn behind it.
            customView.binding.blazeTimeElementImage.loadAndCacheImage(
                url = style.backgroundImageUrl,
                drawable = style.backgroundImageResId?.let {
                    ResourceDrawables.getDrawable(
                        customView.context,
                        it
                    )
                },
                transformations = listOf(CornerRadiusTransformation(cornerRadiusPx))
            )
        }
    }

    fun setupView(
        elementStyle: BlazeWidgetTimeElementStyle,
        stateStyle: BlazeWidgetTimeElementStateStyle,
        timeText: String?,
    ) {
        // The view stays hidden on every early return and is shown again only at the end of this
        // method.
        visibility = GONE
        // Examples: a null or "" `timeText` leaves the view `GONE`, even when both styles are
        // visible.
        if (!elementStyle.isVisible || !stateStyle.isVisible || timeText.isNullOrEmpty()) {
            return
        }

        // All-zero insets are passed, so spacing comes only from the padding set further down.
        binding.blazeTimeElementText.applyTextStyle(
            stateStyle.textStyle,
            BlazeInsets(BlazeDp(0), BlazeDp(0), BlazeDp(0), BlazeDp(0)),
            null
        )
        binding.blazeTimeElementText.text = timeText

        elementStyle.icon?.let { iconStyle ->
            var drawable = DrawableLoader.loadDrawable(context, iconStyle.iconResId)
            drawable?.apply {
                // If `iconTint` is null, the icon takes the state's text colour so it matches the
                // label.
                setTint(iconStyle.iconTint ?: stateStyle.textStyle.textColor)
            }
            // Each icon style type, including unknown ones, currently maps to `START`, which
            // places the drawable before the text in layout direction.
            when (
                val positioning =
                    when (iconStyle) {
                        is BlazeWidgetItemDurationElementStyle.BlazeWidgetItemDurationElementIconStyle -> {
                            when (iconStyle.iconPositioning) {
                                BlazeWidgetItemDurationElementStyle.BlazeWidgetItemDurationElementIconStyle.BlazeIconPositioning.START ->
                                    TimeElementIconStyle.IconPositioning.START
                            }
                        }

                        is BlazeWidgetItemEventTimeElementStyle.BlazeWidgetItemEventTimeElementIconStyle -> {
                            when (iconStyle.iconPositioning) {
                                BlazeWidgetItemEventTimeElementStyle.BlazeWidgetItemEventTimeElementIconStyle.BlazeIconPositioning.START ->
                                    TimeElementIconStyle.IconPositioning.START
                            }
                        }

                        else -> TimeElementIconStyle.IconPositioning.START
                    }
            ) {
                TimeElementIconStyle.IconPositioning.START -> {
                    binding.blazeTimeElementText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        drawable,
                        null,
                        null,
                        null
                    )
                    binding.blazeTimeElementText.compoundDrawablePadding =
                        context.dpToPx(DEFAULT_DRAWABLE_PADDING_DP)
                }
            }
        }

        // Each side adds the border width to the configured padding so content clears the stroke.
        // For example, start padding of 8px plus a 2px border gives 10px. The image receives the
        // same padding.
        binding.blazeTimeElementText.setPadding(
            (elementStyle.padding.start.toPx + stateStyle.borderWidth.toPx),
            (elementStyle.padding.top.toPx + stateStyle.borderWidth.toPx),
            (elementStyle.padding.end.toPx + stateStyle.borderWidth.toPx),
            (elementStyle.padding.bottom.toPx + stateStyle.borderWidth.toPx),
        )
        binding.blazeTimeElementImage.setPadding(
            (elementStyle.padding.start.toPx + stateStyle.borderWidth.toPx),
            (elementStyle.padding.top.toPx + stateStyle.borderWidth.toPx),
            (elementStyle.padding.end.toPx + stateStyle.borderWidth.toPx),
            (elementStyle.padding.bottom.toPx + stateStyle.borderWidth.toPx),
        )

        // Applies the element's margins to this view itself, not to its children.
        applyInsets(
            view = this,
            margin = elementStyle.margins
        )

        // A completed layout with no pending request means `width` and `height` are current and
        // can be used for the corner radius now.
        if (isLaidOut && !isLayoutRequested) {
            val cornerRadiusPx =
                ShapeUtils.getCornerRadiusPx(
                    stateStyle.cornerRadius,
                    stateStyle.cornerRadiusRatio, width, height
                )

            background =
                ShapeUtils.createBorderDrawable(
                    bgColor = stateStyle.backgroundColor,
                    borderColor = stateStyle.borderColor,
                    radius = cornerRadiusPx,
                    borderWidthPx = stateStyle.borderWidth.toPx
                )

            binding.blazeTimeElementImage.loadAndCacheImage(
                url = stateStyle.backgroundImageUrl,
                drawable =
                    stateStyle.backgroundImageResId?.let {
                        ResourceDrawables.getDrawable(
                            context,
                            it
                        )
                    },
                transformations = listOf(CornerRadiusTransformation(cornerRadiusPx))
            )
        } else {
            // Builds the background after the next layout instead; the listener detaches itself
            // after running once.
            addOnLayoutChangeListener(LayoutChangeBackgroundListener(stateStyle, this))
        }

        // Shown only after text, icon, padding and the background (or its deferred listener) have
        // all been set.
        visibility = VISIBLE
    }
}
