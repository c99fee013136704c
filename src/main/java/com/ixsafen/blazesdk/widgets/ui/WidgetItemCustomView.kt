/*
 * Builds one widget item's view from a layout style and an item. initVariables stores the item,
 * style, view type and callback, re-orders the image container and title for the image position,
 * and restyles the title, border, gradient, indicator and badge for the item's live and read
 * state. It then clears the loaded size and asks for a layout. onMeasure sizes the image container
 * from the view type, ratio and border inset. onLayout, once the image view has a new non-zero
 * size, rounds the border, posts the thumbnail load and reports the sizes; stopAnimatedThumbnail
 * clears both the load and that size.
 */
package com.ixsafen.blazesdk.widgets.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import app.auth.util.applyBlazeTextStyle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectPositioning
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectXPosition
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectYPosition
import com.ixsafen.blazesdk.style.widgets.BlazeViewType
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemImageGradientOverlayStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemImageStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemTextStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import container.ContainerSizeProvider
import model.WidgetItem

/**
 * One widget item: its thumbnail (with its border, gradient overlay, status indicator and
 * badge) and its title, styled by the layout's item style for the item's read and live state.
 * A row's image is as high as the image style says (else the row less the title), a grid's
 * fills its column; the width over the height is the image's ratio (else the layout's item
 * ratio). Until its thumbnail has loaded, or when it can't, the image is a plain grey.
 */
@Keep
class WidgetItemCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the thumbnail with the gradient, status indicator and badge stacked over it in the
     * order they are added; its padding is the border's inset, so the image sits inside the
     * stroke.
     */
    private val imageContainer = FrameLayout(context)
    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val gradientView = View(context)
    private val statusIndicatorView = TextView(context)
    private val badgeView = TextView(context)
    private val titleView = TextView(context).apply { ellipsize = TextUtils.TruncateAt.END }

    /**
     * Gives the row's height to rowImageHeight; while null, a row's image falls back to the
     * default height.
     */
    private var containerSizeProvider: ContainerSizeProvider? = null
    /**
     * Defaults for a measure pass that runs before initVariables: a row view with a default
     * layout.
     */
    private var blazeViewType = BlazeViewType.ROW_VIEW
    private var widgetLayout = BlazeWidgetLayout()
    private var item: WidgetItem? = null
    /**
     * Receives the view's width and height, the layout's item ratio and the image's width and
     * height, once for each new image size.
     */
    private var onWidgetDrew: ((Int, Int, Float, Int, Int) -> Unit)? = null
    /**
     * The image view's size the thumbnail was last loaded for; 0 to 0 makes the next layout with a
     * real size load again.
     */
    private var loadedSize = 0 to 0

    /**
     * The first child order; initVariables removes and re-adds the container and title in the
     * order the image position asks for.
     */
    init {
        imageContainer.addView(imageView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        imageContainer.addView(gradientView)
        imageContainer.addView(statusIndicatorView)
        imageContainer.addView(badgeView)
        addView(imageContainer)
        addView(titleView)
    }

    fun initVariables(
        containerSizeProvider: ContainerSizeProvider,
        blazeContentItem: WidgetItem,
        blazeViewType: BlazeViewType,
        widgetLayout: BlazeWidgetLayout,
        onWidgetDrew: (Int, Int, Float, Int, Int) -> Unit,
        accessibilityIdentifier: String
    ) {
        this.containerSizeProvider = containerSizeProvider
        this.blazeViewType = blazeViewType
        this.widgetLayout = widgetLayout
        this.item = blazeContentItem
        this.onWidgetDrew = onWidgetDrew
        // The accessibility identifier becomes the content description.
        contentDescription = accessibilityIdentifier
        val style = widgetLayout.widgetItemStyle
        val isLive = blazeContentItem.isLive
        val isRead = blazeContentItem.isRead

        background = GradientDrawable().apply {
            setColor(style.backgroundColor)
            cornerRadius = style.cornerRadius.toPx.toFloat()
        }
        setPadding(style.padding)

        // The image stands before the title (TOP, START) or after it (BOTTOM, END).
        orientation = when (style.image.position) {
            BlazeWidgetItemImageStyle.BlazeImagePosition.START, BlazeWidgetItemImageStyle.BlazeImagePosition.END -> HORIZONTAL
            else -> VERTICAL
        }
        // Removing and re-adding lets a recycled view change its image position; addView keeps the
        // params a child already has, so imageContainer keeps the LinearLayout params that
        // onMeasure casts and edits.
        removeAllViews()
        when (style.image.position) {
            BlazeWidgetItemImageStyle.BlazeImagePosition.BOTTOM, BlazeWidgetItemImageStyle.BlazeImagePosition.END -> { addView(titleView); addView(imageContainer) }
            else -> { addView(imageContainer); addView(titleView) }
        }

        titleView.visibility = if (style.title.isVisible) VISIBLE else GONE
        titleView.text = blazeContentItem.title
        // New WRAP_CONTENT params on each bind; in a vertical layout, onMeasure then sets the
        // title's width to the image container's.
        titleView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        applyBlazeTextStyle(titleView, if (isRead) style.title.readState else style.title.unreadState, style.title.margins)

        // The border is drawn around the image, as far from it as its margin.
        val border = style.image.border
        // One of the four border states, picked by stateOf for this item.
        val borderState = stateOf(isLive, isRead, border.liveUnreadState, border.liveReadState, border.unreadState, border.readState)
        if (border.isVisible && borderState.isVisible) {
            // E.g. a 2 dp margin and a 1 dp stroke at density 2 give 4 + 2 = 6 px on each side,
            // which onMeasure adds to both sides of the image.
            val inset = borderState.margin.toPx + borderState.width.toPx
            imageContainer.setPadding(inset, inset, inset, inset)
            // Its corner radius follows the image's once the image's size is known.
            imageContainer.background = GradientDrawable().apply { setStroke(borderState.width.toPx, borderState.color) }
        } else {
            // No border means no inset, so onMeasure adds 0 and the image fills the container.
            imageContainer.setPadding(0, 0, 0, 0)
            imageContainer.background = null
        }

        val gradient = style.image.gradientOverlay
        gradientView.visibility = if (gradient.isVisible) VISIBLE else GONE
        // With BOTTOM the view is pinned to the bottom, start colour on top; otherwise it is
        // pinned to the top with the colours reversed. Either way the end colour lies on the
        // image's edge and the start colour towards its middle.
        val toBottom = gradient.position == BlazeWidgetItemImageGradientOverlayStyle.BlazeGradientPosition.BOTTOM
        gradientView.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            if (toBottom) intArrayOf(gradient.startColor, gradient.endColor) else intArrayOf(gradient.endColor, gradient.startColor)
        )
        // Height 0 for now; onMeasure sets it to half the image's height.
        gradientView.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, if (toBottom) Gravity.BOTTOM else Gravity.TOP)

        val indicator = style.statusIndicator
        val indicatorState = stateOf(isLive, isRead, indicator.liveUnreadState, indicator.liveReadState, indicator.unreadState, indicator.readState)
        // The indicator gets no fixed size (null) and wraps its text; the badge below takes its
        // state's width and height.
        statusIndicatorView.showLabel(
            indicator.isVisible && indicatorState.isVisible, indicatorState.text, indicatorState.textStyle,
            indicatorState.backgroundColor, indicatorState.cornerRadius, indicatorState.borderColor, indicatorState.borderWidth,
            indicator.position, indicator.margins, indicator.padding, null
        )
        val badge = style.badge
        val badgeState = stateOf(isLive, isRead, badge.liveUnreadState, badge.liveReadState, badge.unreadState, badge.readState)
        badgeView.showLabel(
            badge.isVisible && badgeState.isVisible, badgeState.text, badgeState.textStyle,
            badgeState.backgroundColor, badgeState.cornerRadius, badgeState.borderColor, badgeState.borderWidth,
            badge.position, badge.margins, badge.padding, badgeState.width to badgeState.height
        )

        // Cleared so the next onLayout loads this item's thumbnail even when the image size hasn't
        // changed.
        loadedSize = 0 to 0
        requestLayout()
    }

    /** Stops showing the thumbnail this view loaded, as a recycled view must. */
    fun stopAnimatedThumbnail() {
        // Cancels any pending load and frees what Glide set on the view.
        Glide.with(imageView).clear(imageView)
        loadedSize = 0 to 0
    }

    /**
     * Fixes the image container, gradient and title sizes first, so the LinearLayout measure that
     * follows uses them.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val image = widgetLayout.widgetItemStyle.image
        // The ratio is width over height.
        val ratio = image.ratio ?: widgetLayout.itemRatio
        val inset = imageContainer.paddingLeft + imageContainer.paddingRight
        val margins = image.margins
        val (imageWidth, imageHeight) = when (blazeViewType) {
            BlazeViewType.GRID_VIEW -> {
                // E.g. a 400 px width spec with 16 px padding on each side and no margins or
                // border gives 368 px; with ratio 0.5 the height is 736 px.
                val width = image.width?.toPx ?: (MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight - margins.start.toPx - margins.end.toPx - inset)
                width to (width / ratio).toInt()
            }
            BlazeViewType.ROW_VIEW -> {
                // E.g. a 300 px height with ratio 0.75 and no style width gives a 225 px wide
                // image.
                val height = image.height?.toPx ?: rowImageHeight(inset)
                (image.width?.toPx ?: (height * ratio).toInt()) to height
            }
        }
        // The sizes are set on the present params: new params would ask for another layout.
        (imageContainer.layoutParams as LayoutParams).apply { width = imageWidth + inset; height = imageHeight + inset; setMargins(margins) }
        // The gradient covers half of the image, at the edge its gravity chose.
        gradientView.layoutParams.height = imageHeight / 2
        // A vertical item's title is as wide as the image with its border, so its text ellipsizes
        // there.
        titleView.layoutParams.width = if (orientation == VERTICAL) imageWidth + inset else LayoutParams.WRAP_CONTENT
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val size = imageView.width to imageView.height
        // Runs only for a real size that differs from the last one, so repeated layouts neither
        // reload nor report again.
        if (size.first > 0 && size.second > 0 && size != loadedSize) {
            loadedSize = size
            // The padding is the same on all sides. Adding it to the image's radius keeps the
            // stroke's curve around the image's corners, e.g. a 12 px radius with a 6 px inset
            // gives 18 px.
            val inset = imageContainer.paddingLeft
            (imageContainer.background as? GradientDrawable)?.cornerRadius =
                (imageCornerRadius(widgetLayout.widgetItemStyle.image, minOf(size.first, size.second)) + inset).toFloat()
            // The load sets the placeholder at once, which asks for a layout: not during this one.
            post { loadThumbnail(size.first, size.second) }
            // Reported now, before the posted load runs.
            onWidgetDrew?.invoke(width, height, widgetLayout.itemRatio, size.first, size.second)
        }
    }

    /** The row's height less the title's, the paddings, the border and the image's margins; 120 dp while the row's height isn't known. */
    private fun rowImageHeight(inset: Int): Int {
        // A missing provider counts as an unknown height.
        val rowHeight = containerSizeProvider?.containerHeight() ?: 0
        if (rowHeight <= 0) return BlazeDp(DEFAULT_ROW_IMAGE_HEIGHT_DP).toPx
        // Measured with no limits, so the title's own height counts, whatever width it gets later.
        titleView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        val title = if (titleView.visibility == VISIBLE) titleView.measuredHeight + (titleView.layoutParams as LayoutParams).run { topMargin + bottomMargin } else 0
        val margins = widgetLayout.widgetItemStyle.image.margins
        // Kept at 1 px or more, so a title taller than the row can't give the image a zero or
        // negative height.
        return (rowHeight - title - paddingTop - paddingBottom - inset - margins.top.toPx - margins.bottom.toPx).coerceAtLeast(1)
    }

    /**
     * Loads the thumbnail at the laid-out size, so the corner radius fits the image actually
     * shown.
     */
    private fun loadThumbnail(width: Int, height: Int) {
        val image = widgetLayout.widgetItemStyle.image
        val radius = imageCornerRadius(image, minOf(width, height))
        // A ratio of 0.5 or more of the shorter side makes a full circle, so CircleCrop is used.
        // Otherwise RoundedCorners gets at least 1 px, since it takes only a positive radius.
        val shape = if (image.cornerRadiusRatio?.let { it >= 0.5f } == true) CircleCrop() else RoundedCorners(radius.coerceAtLeast(1))
        // The load is tied to the image view, so clearing that view cancels it; centre-crop comes
        // first, then the shape.
        Glide.with(imageView)
            .load(item?.thumbnailUrl)
            .placeholder(ColorDrawable(PLACEHOLDER_COLOR))
            .error(ColorDrawable(PLACEHOLDER_COLOR))
            .transform(CenterCrop(), shape)
            .into(imageView)
    }

    /** The corner radius: the ratio of the image's shorter side when the style gives one, else its corner radius. */
    private fun imageCornerRadius(image: BlazeWidgetItemImageStyle, shorterSide: Int): Int =
        image.cornerRadiusRatio?.takeIf { shorterSide > 0 }?.let { (it * shorterSide).toInt() } ?: image.cornerRadius.toPx

    /** Shows a status indicator or a badge over the image where its position says, or hides it. */
    private fun TextView.showLabel(
        isVisible: Boolean, label: String, textStyle: BlazeWidgetItemTextStyle,
        backgroundColor: Int, cornerRadius: BlazeDp, borderColor: Int, borderWidth: BlazeDp,
        position: BlazeObjectPositioning, margins: BlazeInsets, padding: BlazeInsets, size: Pair<BlazeDp, BlazeDp>?
    ) {
        // A hidden label keeps the looks of its previous bind, since the rest is skipped.
        visibility = if (isVisible) VISIBLE else GONE
        if (!isVisible) return
        text = label
        background = GradientDrawable().apply {
            setColor(backgroundColor)
            this.cornerRadius = cornerRadius.toPx.toFloat()
            setStroke(borderWidth.toPx, borderColor)
        }
        setPadding(padding.start.toPx, padding.top.toPx, padding.end.toPx, padding.bottom.toPx)
        // The two gravities are or-ed into one for the label's place in the container.
        val horizontal = when (position.xPosition) {
            BlazeObjectXPosition.START -> Gravity.START
            BlazeObjectXPosition.CENTER -> Gravity.CENTER_HORIZONTAL
            BlazeObjectXPosition.END -> Gravity.END
        }
        val vertical = when (position.yPosition) {
            BlazeObjectYPosition.TOP -> Gravity.TOP
            BlazeObjectYPosition.CENTER -> Gravity.CENTER_VERTICAL
            BlazeObjectYPosition.BOTTOM -> Gravity.BOTTOM
        }
        // Without a size (the indicator), both sides wrap the text.
        layoutParams = FrameLayout.LayoutParams(
            size?.first?.toPx ?: LayoutParams.WRAP_CONTENT, size?.second?.toPx ?: LayoutParams.WRAP_CONTENT, horizontal or vertical
        )
        applyBlazeTextStyle(this, textStyle, margins)
        // Centres the text within the label's box, e.g. within a badge's fixed width and height.
        gravity = Gravity.CENTER
    }

    /**
     * Relative padding: start and end follow the layout direction.
     */
    private fun View.setPadding(insets: BlazeInsets) =
        setPaddingRelative(insets.start.toPx, insets.top.toPx, insets.end.toPx, insets.bottom.toPx)

    /**
     * Start and end margins are relative too, as with the padding.
     */
    private fun MarginLayoutParams.setMargins(insets: BlazeInsets) {
        marginStart = insets.start.toPx
        topMargin = insets.top.toPx
        marginEnd = insets.end.toPx
        bottomMargin = insets.bottom.toPx
    }

    /** The style of the item's state: live or not, read or not. */
    private fun <T> stateOf(isLive: Boolean, isRead: Boolean, liveUnread: T, liveRead: T, unread: T, read: T): T = when {
        // Checked in order, so liveness decides first and read state second.
        isLive && !isRead -> liveUnread
        isLive -> liveRead
        !isRead -> unread
        else -> read
    }

    private companion object {
        /**
         * The image's height in rows while the row's height is 0 or unknown.
         */
        const val DEFAULT_ROW_IMAGE_HEIGHT_DP = 120
        val PLACEHOLDER_COLOR = Color.LTGRAY
    }
}
