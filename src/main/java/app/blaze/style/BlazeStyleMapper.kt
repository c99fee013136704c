package app.blaze.style

import android.content.Context
import android.widget.ImageView
import com.ixsafen.blazesdk.style.players.BlazeFirstTimeSlideCTAStyle
import com.ixsafen.blazesdk.style.players.BlazeFirstTimeSlideInstructionStyle
import com.ixsafen.blazesdk.style.players.BlazeFirstTimeSlideTextStyle
import com.ixsafen.blazesdk.style.players.BlazePlayerButtonCustomImageStates
import com.ixsafen.blazesdk.style.players.BlazeSeekBarStyle
import com.ixsafen.blazesdk.style.players.IPlayerItemButtonStyle
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets
import unnamed.BlazeReactFirstTimeSlideCTAStyle
import unnamed.BlazeReactFirstTimeSlideInstructionStyle
import unnamed.BlazeReactFirstTimeSlideTextStyle
import unnamed.BlazeReactImage
import unnamed.BlazeReactMargins
import unnamed.BlazeReactPlayerButtonCustomImageStates
import unnamed.BlazeReactPlayerButtonStyle
import unnamed.BlazeReactSeekBarStyle

/*
 * Shared style mapper translating React Native style types
 * (`BlazeReactPlayerButtonStyle`, `BlazeReactSeekBarStyle`,
 * `BlazeReactFirstTimeSlideCTAStyle`, `BlazeReactFirstTimeSlideInstructionStyle`, …)
 * into the corresponding native SDK style types.
 */

// ----------------------------------------------------------------
// Button styles
//
// Generic receiver `T : IPlayerItemButtonStyle` lets the same mapper apply
// its overrides to any concrete button style and hand back that same type.
// ----------------------------------------------------------------

fun <T : IPlayerItemButtonStyle> T.applyButtonStyle(
    customization: BlazeReactPlayerButtonStyle?,
    context: Context,
): T {
    // Mutates the receiver in place and returns that same instance. A null customization leaves it
    // unchanged.
    if (customization == null) return this

    // Fractional sizes are truncated toward zero, e.g. 24.7 becomes BlazeDp(24).
    customization.width?.let { width = BlazeDp(it.toInt()) }
    customization.height?.let { height = BlazeDp(it.toInt()) }
    parseHexColor(customization.color)?.let { color = it }
    customization.isVisible?.let { isVisible = it }
    // valueOf needs an exact ScaleType constant name such as "CENTER_CROP". Any other string
    // leaves the scale type as it was.
    customization.scaleType?.let { runCatching { scaleType = ImageView.ScaleType.valueOf(it) } }
    customization.isVisibleForAds?.let { isVisibleForAds = it }
    customization.customImage?.let { img ->
        customImage = applyCustomImageStates(customImage, img, context)
    }

    return this
}

// ----------------------------------------------------------------
// CTA style (first-time slide call-to-action button)
// ----------------------------------------------------------------

fun BlazeFirstTimeSlideCTAStyle.applyCtaStyle(
    customization: BlazeReactFirstTimeSlideCTAStyle?,
    context: Context,
): BlazeFirstTimeSlideCTAStyle {
    if (customization == null) return this

    title = customization.title ?: title
    cornerRadius = customization.cornerRadius?.let { BlazeDp(it) } ?: cornerRadius
    // Colours are looked up as resource names, not hex strings. A name that does not resolve
    // leaves the current colour unchanged.
    customization.backgroundColor?.colorFileName?.let { resolveColorResId(it, context)?.let { backgroundColor = it } }
    customization.textColor?.colorFileName?.let { resolveColorResId(it, context)?.let { textColorResId = it } }
    // As with the neighbouring fields, a missing font keeps the existing fontResId.
    fontResId = customization.font?.let { resolveFontResId(it, context) } ?: fontResId
    textSize = customization.textSize?.toFloat() ?: textSize

    return this
}

// ----------------------------------------------------------------
// Instruction style (first-time slide header / description text)
// ----------------------------------------------------------------

fun BlazeFirstTimeSlideInstructionStyle.applyInstructionStyle(
    customization: BlazeReactFirstTimeSlideInstructionStyle?,
    context: Context,
): BlazeFirstTimeSlideInstructionStyle {
    if (customization == null) return this

    // A null header or description customization keeps that sub-style as it is.
    headerText = headerText.applyTextStyle(customization.headerText, context)
    descriptionText = descriptionText.applyTextStyle(customization.descriptionText, context)

    return this
}

// ----------------------------------------------------------------
// Generic text-style overrides (applied on top of existing style)
// ----------------------------------------------------------------

fun BlazeFirstTimeSlideTextStyle.applyTextStyle(
    customization: BlazeReactFirstTimeSlideTextStyle?,
    context: Context,
): BlazeFirstTimeSlideTextStyle {
    if (customization == null) return this

    text = customization.text ?: text
    customization.textColor?.colorFileName?.let { resolveColorResId(it, context)?.let { textColorResId = it } }
    // A missing font keeps the current fontResId.
    fontResId = customization.font?.let { resolveFontResId(it, context) } ?: fontResId
    textSize = customization.textSize?.toFloat() ?: textSize

    return this
}

/** Builds new image states when the unselected image resolves; otherwise keeps [current]. */
fun applyCustomImageStates(
    current: BlazePlayerButtonCustomImageStates?,
    customization: BlazeReactPlayerButtonCustomImageStates,
    context: Context,
): BlazePlayerButtonCustomImageStates? {
    // Without a resolvable unselected image the current states are kept. The selected image is
    // optional and may resolve to null.
    val unselectedId = customization.unselectedImage?.resolveDrawableResId(context) ?: return current
    val selectedId = customization.selectedImage?.resolveDrawableResId(context)
    return BlazePlayerButtonCustomImageStates(unselectedId, selectedId)
}

// ----------------------------------------------------------------
// Seekbar style
// ----------------------------------------------------------------

fun BlazeSeekBarStyle.applySeekBarStyle(
    customization: BlazeReactSeekBarStyle?,
    context: Context,
): BlazeSeekBarStyle {
    if (customization == null) return this

    isVisible = customization.isVisible ?: isVisible
    backgroundColor = parseHexColor(customization.backgroundColor) ?: backgroundColor
    progressColor = parseHexColor(customization.progressColor) ?: progressColor
    height = customization.height?.let { BlazeDp(it) } ?: height
    cornerRadius = customization.cornerRadius?.let { BlazeDp(it.toInt()) } ?: cornerRadius
    thumbColor = parseHexColor(customization.thumbColor) ?: thumbColor
    // A missing or unresolvable thumbImage clears thumbImageResId rather than keeping it.
    thumbImageResId = customization.thumbImage?.resolveDrawableResId(context)
    thumbSize = customization.thumbSize?.let { BlazeDp(it) } ?: thumbSize
    isThumbVisible = customization.isThumbVisible ?: isThumbVisible

    return this
}

// ----------------------------------------------------------------
// Safe margins / insets
// ----------------------------------------------------------------

fun BlazeInsets.applyMargins(customization: BlazeReactMargins?): BlazeInsets {
    if (customization == null) return this

    top = customization.top?.let { BlazeDp(it) } ?: top
    bottom = customization.bottom?.let { BlazeDp(it) } ?: bottom
    // Leading and trailing map to start and end.
    start = customization.leading?.let { BlazeDp(it) } ?: start
    end = customization.trailing?.let { BlazeDp(it) } ?: end

    return this
}

// ================================================================
// Shared helpers
// ================================================================

/** Parse a hex colour string (e.g. "#RRGGBB" or "RRGGBB") into a `@ColorInt`. */
fun parseHexColor(hexString: String?): Int? {
    // Returns null for null or malformed input.
    hexString ?: return null
    return try {
        // Called without a fallback, so malformed hex yields null.
        ColorParser.parseColorString(hexString)
    } catch (_: Throwable) {
        null
    }
}

/**
 * Resolve a colour resource id by its resource name (the part of
 * "colorFileName" before the first dot).
 */
fun resolveColorResId(colorFileName: String?, context: Context): Int? {
    colorFileName ?: return null
    return try {
        // Everything from the first dot on is dropped, e.g. "brand_red.xml" becomes "brand_red". A
        // name without a dot is used whole.
        val resourceName = colorFileName.split(".")[0]
        // The lookup uses the application package, so the resource must be in the app's own
        // resources.
        val id = context.resources.getIdentifier(
            resourceName,
            "color",
            context.applicationContext.packageName,
        )
        // getIdentifier returns 0 when no resource matches, which becomes null here.
        if (id != 0) id else null
    } catch (_: Exception) {
        null
    }
}

/** Resolve a drawable resource from a [BlazeReactImage] descriptor. */
fun BlazeReactImage.resolveDrawableResId(context: Context): Int? {
    imageName ?: return null
    return try {
        // Same name rule as colours: "play_icon.png" is looked up as the drawable "play_icon".
        val resourceName = imageName.split(".")[0]
        val id = context.resources.getIdentifier(
            resourceName,
            "drawable",
            context.applicationContext.packageName,
        )
        if (id != 0) id else null
    } catch (_: Exception) {
        null
    }
}
