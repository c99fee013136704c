/*
 * Overlays optional, partly filled React-side style values onto the SDK's mutable widget style
 * objects. Each apply function takes a receiver style and a nullable customization. A null
 * customization returns the receiver untouched; otherwise the function mutates the receiver in
 * place through apply and returns that same instance. For most scalar fields a null customization
 * value keeps the existing one; sizes are wrapped in BlazeDp, colors go through
 * BlazeStyleMapper.parseHexColor and enums through mapToBlazeEnumClass. Control descends from
 * applyLayout through applyWidgetItem into title, image, status indicator and badge, which recurse
 * into per-state styles, text styles and positioning, passing the Context down for drawable and
 * font lookups.
 */
package app.blaze.style

import android.content.Context

import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectPositioning
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectXPosition
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectYPosition
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemBadgeStateStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemBadgeStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemImageAnimatedThumbnailStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemImageContainerBorderStateStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemImageContainerBorderStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemImageGradientOverlayStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemImageStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStatusIndicatorStateStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStatusIndicatorStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemTextStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemTitleStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout

import unnamed.BlazeReactObjectPositioning
import unnamed.BlazeReactObjectXPosition
import unnamed.BlazeReactObjectYPosition
import unnamed.BlazeReactTextAlign
import unnamed.BlazeReactTitleFont
import unnamed.BlazeReactTitleStyle
import unnamed.BlazeReactWidgetItemBadgeStateStyle
import unnamed.BlazeReactWidgetItemBadgeStyle
import unnamed.BlazeReactWidgetItemImageAnimatedThumbnailStyle
import unnamed.BlazeReactWidgetItemImageContainerBorderStateStyle
import unnamed.BlazeReactWidgetItemImageContainerBorderStyle
import unnamed.BlazeReactWidgetItemImageGradientOverlayStyle
import unnamed.BlazeReactWidgetItemImagePosition
import unnamed.BlazeReactWidgetItemImageStyle
import unnamed.BlazeReactWidgetItemStatusIndicatorStateStyle
import unnamed.BlazeReactWidgetItemStatusIndicatorStyle
import unnamed.BlazeReactWidgetItemStyle
import unnamed.BlazeReactWidgetItemTitleStyle
import unnamed.BlazeReactWidgetLayout

/**
 * Gravity is a plain Int here, and a present alignment replaces it wholesale with the mapped value
 * rather than combining with the existing gravity bits.
 */
fun Int.applyTextAlignGravity(customization: BlazeReactTextAlign?): Int =
    if (customization == null) this else customization.mapToBlazeEnumClass()

/**
 * Edits the positioning in place and returns the same instance. x and y are resolved
 * independently, so a customization that sets only yPosition keeps the current x.
 */
fun BlazeObjectPositioning.applyObjectPositioning(customization: BlazeReactObjectPositioning?): BlazeObjectPositioning {
    if (customization == null) return this
    return apply {
        xPosition = xPosition.applyXPosition(customization.xPosition)
        yPosition = yPosition.applyYPosition(customization.yPosition)
    }
}

/**
 * A null value keeps the current enum constant; otherwise the React enum's mapped value replaces
 * it.
 */
fun BlazeObjectXPosition.applyXPosition(customization: BlazeReactObjectXPosition?): BlazeObjectXPosition =
    if (customization == null) this else customization.mapToBlazeEnumClass()

/**
 * Same rule as the x position: null keeps the current value.
 */
fun BlazeObjectYPosition.applyYPosition(customization: BlazeReactObjectYPosition?): BlazeObjectYPosition =
    if (customization == null) this else customization.mapToBlazeEnumClass()

/**
 * Merges a single badge state into the receiver. Width, height and borderWidth are wrapped in
 * BlazeDp as given, and a color that parseHexColor returns as null leaves the old color in place.
 * The Context is used only for the drawable lookup and the nested text style.
 */
fun BlazeWidgetItemBadgeStateStyle.applyBadgeState(customization: BlazeReactWidgetItemBadgeStateStyle?, context: Context): BlazeWidgetItemBadgeStateStyle {
    if (customization == null) return this
    return apply {
        this.isVisible = customization.isVisible ?: this.isVisible
        this.width = customization.width?.let { width -> BlazeDp(width) } ?: this.width
        this.height = customization.height?.let { height -> BlazeDp(height) } ?: this.height
        this.backgroundColor = BlazeStyleMapper.parseHexColor(customization.backgroundColor) ?: this.backgroundColor
        this.backgroundImageResId = customization.backgroundImage?.let { image -> BlazeStyleMapper.resolveDrawableResId(image, context) }
        // The text style is merged recursively, so a partial textStyle changes only the fields it
        // names and keeps the rest.
        this.textStyle = this.textStyle.applyTextStyle(customization.textStyle, context)
        this.text = customization.text ?: this.text
        // cornerRadius goes through toInt before wrapping, so if it carries a fraction that part
        // is dropped, e.g. 6.9 becomes BlazeDp(6).
        this.cornerRadius = customization.cornerRadius?.let { cornerRadius -> BlazeDp(cornerRadius.toInt()) } ?: this.cornerRadius
        this.cornerRadiusRatio = customization.cornerRadiusRatio ?: this.cornerRadiusRatio
        this.borderColor = BlazeStyleMapper.parseHexColor(customization.borderColor) ?: this.borderColor
        this.borderWidth = customization.borderWidth?.let { width -> BlazeDp(width) } ?: this.borderWidth
    }
}

/**
 * Applies badge-wide settings first and then each of the four live/read states. Each state call
 * gets its own nullable sub-object, so a state the customization omits is left exactly as it was.
 */
fun BlazeWidgetItemBadgeStyle.applyBadge(customization: BlazeReactWidgetItemBadgeStyle?, context: Context): BlazeWidgetItemBadgeStyle {
    if (customization == null) return this
    return apply {
        this.isVisible = customization.isVisible ?: this.isVisible
        this.position = this.position.applyObjectPositioning(customization.position)
        // Margins and padding are both merged by BlazeStyleMapper.applyMargins, which receives the
        // current value together with the React value.
        this.margins = BlazeStyleMapper.applyMargins(this.margins, customization.margins)
        this.padding = BlazeStyleMapper.applyMargins(this.padding, customization.titlePadding)
        this.liveUnreadState = this.liveUnreadState.applyBadgeState(customization.liveUnreadState, context)
        this.liveReadState = this.liveReadState.applyBadgeState(customization.liveReadState, context)
        this.unreadState = this.unreadState.applyBadgeState(customization.unreadState, context)
        this.readState = this.readState.applyBadgeState(customization.readState, context)
    }
}

/**
 * Merges the animated-thumbnail settings; each field falls back to its current value when the
 * customization leaves it null.
 */
fun BlazeWidgetItemImageAnimatedThumbnailStyle.applyAnimatedThumbnail(customization: BlazeReactWidgetItemImageAnimatedThumbnailStyle?): BlazeWidgetItemImageAnimatedThumbnailStyle {
    if (customization == null) return this
    return apply {
        // The trigger percentage is copied as given, with no conversion or range handling in this
        // function.
        this.horizontalAnimationTriggerPercentage = customization.horizontalAnimationTriggerPercentage ?: this.horizontalAnimationTriggerPercentage
        this.isEnabled = customization.isEnabled ?: this.isEnabled
    }
}

/**
 * Merges one border state. Margin and width become BlazeDp; visibility and color keep their
 * current values when absent, and color also does so when it cannot be parsed.
 */
fun BlazeWidgetItemImageContainerBorderStateStyle.applyContainerBorderState(customization: BlazeReactWidgetItemImageContainerBorderStateStyle?): BlazeWidgetItemImageContainerBorderStateStyle {
    if (customization == null) return this
    return apply {
        this.isVisible = customization.isVisible ?: this.isVisible
        this.color = BlazeStyleMapper.parseHexColor(customization.color) ?: this.color
        this.margin = customization.margin?.let { margin -> BlazeDp(margin) } ?: this.margin
        this.width = customization.width?.let { width -> BlazeDp(width) } ?: this.width
    }
}

/**
 * The container's own isVisible is set apart from each state's isVisible, and the four states are
 * merged independently of one another.
 */
fun BlazeWidgetItemImageContainerBorderStyle.applyContainerBorder(customization: BlazeReactWidgetItemImageContainerBorderStyle?): BlazeWidgetItemImageContainerBorderStyle {
    if (customization == null) return this
    return apply {
        this.isVisible = customization.isVisible ?: this.isVisible
        this.liveReadState = this.liveReadState.applyContainerBorderState(customization.liveReadState)
        this.liveUnreadState = this.liveUnreadState.applyContainerBorderState(customization.liveUnreadState)
        this.readState = this.readState.applyContainerBorderState(customization.readState)
        this.unreadState = this.unreadState.applyContainerBorderState(customization.unreadState)
    }
}

/**
 * A null position keeps the current gradient position; otherwise the mapped React value replaces
 * it.
 */
fun BlazeWidgetItemImageGradientOverlayStyle.BlazeGradientPosition.applyGradientPosition(customization: BlazeReactWidgetItemImageGradientOverlayStyle.Position?): BlazeWidgetItemImageGradientOverlayStyle.BlazeGradientPosition =
    if (customization == null) this else customization.mapToBlazeEnumClass()

/**
 * Position goes through applyGradientPosition, so an absent position keeps the current one.
 */
fun BlazeWidgetItemImageGradientOverlayStyle.applyGradientOverlay(customization: BlazeReactWidgetItemImageGradientOverlayStyle?): BlazeWidgetItemImageGradientOverlayStyle {
    if (customization == null) return this
    return apply {
        this.isVisible = customization.isVisible ?: this.isVisible
        this.position = this.position.applyGradientPosition(customization.position)
        // Start and end colors are applied to their matching fields
        this.startColor = BlazeStyleMapper.parseHexColor(customization.startColor) ?: this.startColor
        this.endColor = BlazeStyleMapper.parseHexColor(customization.endColor) ?: this.endColor
    }
}

/**
 * A null value keeps the current image position; otherwise the mapped React value replaces it.
 */
fun BlazeWidgetItemImageStyle.BlazeImagePosition.applyImagePosition(customization: BlazeReactWidgetItemImagePosition?): BlazeWidgetItemImageStyle.BlazeImagePosition =
    if (customization == null) this else customization.mapToBlazeEnumClass()

/**
 * Merges the thumbnail image style. Size, ratio and corner fields are replaced only when present.
 * Border, thumbnail type, margins, animated thumbnail and gradient overlay then follow in that
 * order, each nested merge working on the receiver's current sub-object.
 */
fun BlazeWidgetItemImageStyle.applyImage(customization: BlazeReactWidgetItemImageStyle?): BlazeWidgetItemImageStyle {
    if (customization == null) return this
    return apply {
        this.position = this.position.applyImagePosition(customization.position)
        this.width = customization.width?.let { width -> BlazeDp(width) } ?: this.width
        this.height = customization.height?.let { height -> BlazeDp(height) } ?: this.height
        this.ratio = customization.ratio ?: this.ratio
        // Here cornerRadius is wrapped in BlazeDp directly, without the toInt step used for badge,
        // status indicator and item corners.
        this.cornerRadius = customization.cornerRadius?.let { cornerRadius -> BlazeDp(cornerRadius) } ?: this.cornerRadius
        this.cornerRadiusRatio = customization.cornerRadiusRatio ?: this.cornerRadiusRatio
        this.border = this.border.applyContainerBorder(customization.border)
        // thumbnailType is assigned only when the customization supplies one; otherwise the
        // existing type is untouched.
        customization.thumbnailType?.let { mapper ->
            this.thumbnailType = mapper.mapToBlazeEnumClass() as BlazeWidgetItemImageStyle.BlazeThumbnailType
        }
        this.margins = BlazeStyleMapper.applyMargins(this.margins, customization.margins)
        this.animatedThumbnail = this.animatedThumbnail.applyAnimatedThumbnail(customization.animatedThumbnail)
        this.gradientOverlay = this.gradientOverlay.applyGradientOverlay(customization.gradientOverlay)
    }
}

/**
 * Follows the same merge rules as a badge state, minus width and height: colors fall back on parse
 * failure, sizes become BlazeDp, and the text style merges recursively.
 */
fun BlazeWidgetItemStatusIndicatorStateStyle.applyStatusIndicatorState(customization: BlazeReactWidgetItemStatusIndicatorStateStyle?, context: Context): BlazeWidgetItemStatusIndicatorStateStyle {
    if (customization == null) return this
    return apply {
        this.isVisible = customization.isVisible ?: this.isVisible
        this.backgroundColor = BlazeStyleMapper.parseHexColor(customization.backgroundColor) ?: this.backgroundColor
        this.backgroundImageResId = customization.backgroundImage?.let { image -> BlazeStyleMapper.resolveDrawableResId(image, context) }
        this.textStyle = this.textStyle.applyTextStyle(customization.textStyle, context)
        this.text = customization.text ?: this.text
        this.cornerRadius = customization.cornerRadius?.let { cornerRadius -> BlazeDp(cornerRadius.toInt()) } ?: this.cornerRadius
        this.cornerRadiusRatio = customization.cornerRadiusRatio ?: this.cornerRadiusRatio
        this.borderColor = BlazeStyleMapper.parseHexColor(customization.borderColor) ?: this.borderColor
        this.borderWidth = customization.borderWidth?.let { width -> BlazeDp(width) } ?: this.borderWidth
    }
}

/**
 * Mirrors applyBadge: it sets top-level visibility, position, margins and padding, then merges the
 * four states, each receiving the Context for drawable and font lookup.
 */
fun BlazeWidgetItemStatusIndicatorStyle.applyStatusIndicator(customization: BlazeReactWidgetItemStatusIndicatorStyle?, context: Context): BlazeWidgetItemStatusIndicatorStyle {
    if (customization == null) return this
    return apply {
        this.isVisible = customization.isVisible ?: this.isVisible
        this.position = this.position.applyObjectPositioning(customization.position)
        this.margins = BlazeStyleMapper.applyMargins(this.margins, customization.margins)
        this.padding = BlazeStyleMapper.applyMargins(this.padding, customization.statusTitlePadding)
        this.liveUnreadState = this.liveUnreadState.applyStatusIndicatorState(customization.liveUnreadState, context)
        this.liveReadState = this.liveReadState.applyStatusIndicatorState(customization.liveReadState, context)
        this.unreadState = this.unreadState.applyStatusIndicatorState(customization.unreadState, context)
        this.readState = this.readState.applyStatusIndicatorState(customization.readState, context)
    }
}

/**
 * Merges one widget item: title and image first, then background color and corners, padding, and
 * finally status indicator and badge. The title, status indicator and badge merges need the
 * Context, while the image merge does not.
 */
fun BlazeWidgetItemStyle.applyWidgetItem(customization: BlazeReactWidgetItemStyle?, context: Context): BlazeWidgetItemStyle {
    if (customization == null) return this
    return apply {
        this.title = this.title.applyTitle(customization.title, context)
        this.image = this.image.applyImage(customization.image)
        this.backgroundColor = BlazeStyleMapper.parseHexColor(customization.backgroundColor) ?: this.backgroundColor
        // As with badges, cornerRadius passes through toInt, so any fractional part is dropped
        // before wrapping in BlazeDp.
        this.cornerRadius = customization.cornerRadius?.let { cornerRadius -> BlazeDp(cornerRadius.toInt()) } ?: this.cornerRadius
        this.cornerRadiusRatio = customization.cornerRadiusRatio ?: this.cornerRadiusRatio
        this.padding = BlazeStyleMapper.applyMargins(this.padding, customization.margins)
        this.statusIndicator = this.statusIndicator.applyStatusIndicator(customization.statusIndicator, context)
        this.badge = this.badge.applyBadge(customization.badge, context)
    }
}

/**
 * Merges a text style. textSize, letterSpacing and maxLines are copied raw, lineHeight is wrapped
 * in BlazeDp, and gravity is derived from the text alignment.
 */
fun BlazeWidgetItemTextStyle.applyTextStyle(customization: BlazeReactTitleStyle?, context: Context): BlazeWidgetItemTextStyle {
    if (customization == null) return this
    return apply {
        // A null or unresolvable font keeps the previous fontResId.
        this.fontResId = customization.font?.resolveFontResId(context) ?: this.fontResId
        this.textSize = customization.textSize ?: this.textSize
        this.letterSpacing = customization.letterSpacing ?: this.letterSpacing
        this.textColor = BlazeStyleMapper.parseHexColor(customization.textColor) ?: this.textColor
        this.lineHeight = customization.lineHeight?.let { lineHeight -> BlazeDp(lineHeight) } ?: this.lineHeight
        this.maxLines = customization.maxLines ?: this.maxLines
        this.gravity = this.gravity.applyTextAlignGravity(customization.textAlign)
    }
}

/**
 * Read and unread text styles are merged separately, so a customization may restyle only one of
 * them.
 */
fun BlazeWidgetItemTitleStyle.applyTitle(customization: BlazeReactWidgetItemTitleStyle?, context: Context): BlazeWidgetItemTitleStyle {
    if (customization == null) return this
    return apply {
        this.isVisible = customization.isVisible ?: this.isVisible
        this.readState = this.readState.applyTextStyle(customization.readState, context)
        this.unreadState = this.unreadState.applyTextStyle(customization.unreadState, context)
        this.margins = BlazeStyleMapper.applyMargins(this.margins, customization.margins)
        this.position = this.position.applyObjectPositioning(customization.position)
    }
}

/**
 * Top of the merge chain. It sets layout spacing, ratio, column count and item cap, then descends
 * into the item style and finally merges the layout margins. Because the receiver is mutated and
 * returned, every holder of this layout instance sees the change.
 */
fun BlazeWidgetLayout.applyLayout(customization: BlazeReactWidgetLayout?, context: Context): BlazeWidgetLayout {
    if (customization == null) return this
    return this.apply {
        // Spacings are wrapped in BlazeDp, while columns and maxDisplayItemsCount are taken
        // exactly as given.
        this.horizontalItemsSpacing = customization.horizontalItemsSpacing?.let { spacing -> BlazeDp(spacing) } ?: this.horizontalItemsSpacing
        this.verticalItemsSpacing = customization.verticalItemsSpacing?.let { spacing -> BlazeDp(spacing) } ?: this.verticalItemsSpacing
        this.itemRatio = customization.itemRatio ?: this.itemRatio
        this.columns = customization.columns ?: this.columns
        this.maxDisplayItemsCount = customization.maxDisplayItemsCount ?: this.maxDisplayItemsCount
        this.widgetItemStyle = this.widgetItemStyle.applyWidgetItem(customization.widgetItemStyle, context)
        this.margins = BlazeStyleMapper.applyMargins(this.margins, customization.margins)
    }
}

// Looks up a font resource named after the font file name without its extension
fun BlazeReactTitleFont.resolveFontResId(context: Context): Int? {
    // Any exception raised during the lookup yields null, and applyTextStyle treats null as
    // keeping the previous font.
    return try {
        // Only the text before the first dot is used, so Roboto-Bold.ttf looks up font resource
        // Roboto-Bold and a.b.ttf looks up a. A null fontFileName yields null.
        fontFileName?.split(".")?.first()?.let { resourceName ->
            val resId = context.resources.getIdentifier(
                resourceName,
                "font",
                context.applicationContext.packageName
            )
            // getIdentifier returns 0 when no font resource matches, and that case is turned into
            // null.
            if (resId != 0) resId else null
        }
    } catch (e: Exception) {
        null
    }
}
