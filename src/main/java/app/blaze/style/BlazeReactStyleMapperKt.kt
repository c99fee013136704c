/*
 * Copies style customizations that arrive as React-side objects onto the SDK's stories player
 * style objects, mutating each receiver and returning it so the result can be assigned back.
 * mapFenviLixStyle is the entry point: it passes each nested customization to the matching mapper
 * here or to a BlazeStyleMapper helper, and those mappers descend further into chips, buttons, the
 * title image and the first-time slide. Every mapper returns its receiver unchanged when its
 * customization is null. Each field takes the customization's value only when that value, or its
 * parsed or resolved form, is non-null, and otherwise keeps its current value. The context is
 * passed down to calls that resolve fonts, colors, drawables and button, instruction and text
 * styles.
 */
package app.blaze.style

import android.content.Context

import com.ixsafen.blazesdk.style.players.BlazeTextCase
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixButtonsStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixChipStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixChipsStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixCtaStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixCustomActionButton
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixFirstTimeSlideInstructionsStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixFirstTimeSlideStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixHeaderGradientStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixLastUpdateTextStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixProgressBarStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixTitleImageStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixTitleTextStyle
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

import unnamed.BlazeReactCustomActionButton
import unnamed.BlazeReactFenviLixButtonsStyle
import unnamed.BlazeReactFenviLixChipStyle
import unnamed.BlazeReactFenviLixChipsStyle
import unnamed.BlazeReactFenviLixCtaStyle
import unnamed.BlazeReactFenviLixFirstTimeSlideInstructionsStyle
import unnamed.BlazeReactFenviLixFirstTimeSlideStyle
import unnamed.BlazeReactFenviLixHeaderGradientStyle
import unnamed.BlazeReactFenviLixLastUpdateTextStyle
import unnamed.BlazeReactFenviLixProgressBarStyle
import unnamed.BlazeReactFenviLixStyle
import unnamed.BlazeReactFenviLixTitleImageStaticSource
import unnamed.BlazeReactFenviLixTitleImageStyle
import unnamed.BlazeReactFenviLixTitleTextStyle
import unnamed.BlazeReactTextCase

// Returns null when no button could be mapped, so callers keep their current buttons.
internal fun List<BlazeReactCustomActionButton>?.mapCustomActionButtons(context: Context): List<BlazeFenviLixCustomActionButton>? {
    // Each entry becomes a button only if its customParams map to non-null params; mapNotNull
    // drops the others, so three inputs where one lacks customParams yield two buttons. A null
    // receiver also gives null.
    return this?.mapNotNull { buttonReactStyle ->
        val params = buttonReactStyle.customParams?.let { BlazeCustomActionButtonParamsMapper.map(it) }
        val button = params?.let { BlazeFenviLixCustomActionButton(it) }
        // The new button's own style is the base onto which the React style is applied, and the
        // result replaces that style.
        button?.let { it.style = BlazeStyleMapper.applyButtonStyle(it.style, buttonReactStyle.style, context) }
        button
    }?.takeIf { it.isNotEmpty() }
}

/**
 * A null customization keeps the receiver's case; any other value is converted by
 * mapToBlazeEnumClass and ignores the receiver entirely.
 */
internal fun BlazeTextCase.mapTextCase(customization: BlazeReactTextCase?): BlazeTextCase {
    val customization = customization ?: return this
    return customization.mapToBlazeEnumClass()
}

internal fun BlazeFenviLixButtonsStyle.mapButtonsStyle(
    customization: BlazeReactFenviLixButtonsStyle?,
    context: Context
): BlazeFenviLixButtonsStyle {
    val customization = customization ?: return this
    // Mute, exit and share are each passed through applyButtonStyle even when their own
    // customization is null, so that helper decides what a missing entry does.
    mute = BlazeStyleMapper.applyButtonStyle(mute, customization.mute, context)
    exit = BlazeStyleMapper.applyButtonStyle(exit, customization.exit, context)
    share = BlazeStyleMapper.applyButtonStyle(share, customization.share, context)
    // topStackCustomActionButtons is replaced only when at least one button maps; a null or fully
    // filtered list leaves the existing buttons in place rather than clearing them.
    customization.customActionButtons.mapCustomActionButtons(context)?.let { topStackCustomActionButtons = it }
    return this
}

internal fun BlazeFenviLixChipStyle.mapChipStyle(
    customization: BlazeReactFenviLixChipStyle?
): BlazeFenviLixChipStyle {
    val customization = customization ?: return this
    // applyMargins is always called with titlePadding, and its result becomes this chip's padding.
    padding = BlazeStyleMapper.applyMargins(padding, customization.titlePadding)
    text = customization.text ?: text
    // Colors arrive as hex strings; when parseHexColor gives null the current color stays, and
    // every hex color in these mappers follows the same pattern.
    textColor = BlazeStyleMapper.parseHexColor(customization.textColor) ?: textColor
    backgroundColor = BlazeStyleMapper.parseHexColor(customization.backgroundColor) ?: backgroundColor
    isVisible = customization.isVisible ?: isVisible
    return this
}

internal fun BlazeFenviLixChipsStyle.mapChipsStyle(
    customization: BlazeReactFenviLixChipsStyle?
): BlazeFenviLixChipsStyle {
    val customization = customization ?: return this
    // The live and ad chips are mapped independently, so a missing entry for one leaves that chip
    // unchanged.
    live = live.mapChipStyle(customization.live)
    ad = ad.mapChipStyle(customization.ad)
    return this
}

internal fun BlazeFenviLixCtaStyle.mapCtaStyle(
    customization: BlazeReactFenviLixCtaStyle?,
    context: Context
): BlazeFenviLixCtaStyle {
    val customization = customization ?: return this
    // The raw corner radius is wrapped in BlazeDp with no conversion.
    cornerRadius = customization.cornerRadius?.let { BlazeDp(it) } ?: cornerRadius
    textSize = customization.textSize ?: textSize
    // As with the other fields here, a missing font keeps the current fontResId.
    fontResId = customization.font?.let { it.resolveFontResId(context) } ?: fontResId
    isVisible = customization.isVisible ?: isVisible
    return this
}

internal fun BlazeFenviLixFirstTimeSlideInstructionsStyle.mapFirstTimeSlideInstructionsStyle(
    customization: BlazeReactFenviLixFirstTimeSlideInstructionsStyle?,
    context: Context
): BlazeFenviLixFirstTimeSlideInstructionsStyle {
    val customization = customization ?: return this

    // All four instruction pages use the same helper, each with its own sub-customization, which
    // may be null.
    forward = BlazeStyleMapper.applyInstructionStyle(forward, customization.forward, context)
    pause = BlazeStyleMapper.applyInstructionStyle(pause, customization.pause, context)
    backward = BlazeStyleMapper.applyInstructionStyle(backward, customization.backward, context)
    transition = BlazeStyleMapper.applyInstructionStyle(transition, customization.transition, context)

    return this
}

internal fun BlazeFenviLixFirstTimeSlideStyle.mapFirstTimeSlideStyle(
    customization: BlazeReactFenviLixFirstTimeSlideStyle?,
    context: Context
): BlazeFenviLixFirstTimeSlideStyle {
    val customization = customization ?: return this

    show = customization.show ?: show
    // Only a named color resource is read from backgroundColor; if the name is absent or
    // resolveColorResId finds no id, backgroundColorResId keeps its value.
    customization.backgroundColor?.colorFileName?.let { colorName ->
        BlazeStyleMapper.resolveColorResId(colorName, context)?.let { colorId ->
            backgroundColorResId = colorId
        }
    }

    // cta, mainTitle and subtitle go through BlazeStyleMapper, while instructions use the
    // extension above, which mutates and returns the same instructions object.
    cta = BlazeStyleMapper.applyCtaStyle(cta, customization.cta, context)
    mainTitle = BlazeStyleMapper.applyTextStyle(mainTitle, customization.mainTitle, context)
    subtitle = BlazeStyleMapper.applyTextStyle(subtitle, customization.subtitle, context)
    instructions = instructions.mapFirstTimeSlideInstructionsStyle(customization.instructions, context)

    return this
}

internal fun BlazeFenviLixHeaderGradientStyle.mapHeaderGradientStyle(
    customization: BlazeReactFenviLixHeaderGradientStyle?
): BlazeFenviLixHeaderGradientStyle {
    val customization = customization ?: return this
    isVisible = customization.isVisible ?: isVisible
    startColor = BlazeStyleMapper.parseHexColor(customization.startColor) ?: startColor
    endColor = BlazeStyleMapper.parseHexColor(customization.endColor) ?: endColor
    return this
}

internal fun BlazeFenviLixLastUpdateTextStyle.mapLastUpdateTextStyle(
    customization: BlazeReactFenviLixLastUpdateTextStyle?,
    context: Context
): BlazeFenviLixLastUpdateTextStyle {
    val customization = customization ?: return this
    // As in the CTA mapper, a missing font keeps the current fontResId.
    fontResId = customization.font?.let { it.resolveFontResId(context) } ?: fontResId
    textColor = BlazeStyleMapper.parseHexColor(customization.textColor) ?: textColor
    textSize = customization.textSize ?: textSize
    // textCase follows mapTextCase: it stays the same for null and is replaced otherwise.
    textCase = textCase.mapTextCase(customization.textCase)
    isVisible = customization.isVisible ?: isVisible
    return this
}

internal fun BlazeFenviLixProgressBarStyle.mapProgressBarStyle(
    customization: BlazeReactFenviLixProgressBarStyle?
): BlazeFenviLixProgressBarStyle {
    val customization = customization ?: return this
    backgroundColor = BlazeStyleMapper.parseHexColor(customization.backgroundColor) ?: backgroundColor
    progressColor = BlazeStyleMapper.parseHexColor(customization.progressColor) ?: progressColor
    return this
}

internal fun BlazeFenviLixStyle.mapFenviLixStyle(
    customization: BlazeReactFenviLixStyle?,
    context: Context
): BlazeFenviLixStyle {
    val customization = customization ?: return this
    title = title.mapTitleTextStyle(customization.title, context)
    lastUpdate = lastUpdate.mapLastUpdateTextStyle(customization.lastUpdate, context)
    buttons = buttons.mapButtonsStyle(customization.buttons, context)
    chips = chips.mapChipsStyle(customization.chips)
    backgroundColor = BlazeStyleMapper.parseHexColor(customization.backgroundColor) ?: backgroundColor
    cta = cta.mapCtaStyle(customization.cta, context)
    headerGradient = headerGradient.mapHeaderGradientStyle(customization.headerGradient)
    // The first-time slide style is updated in place.
    firstTimeSlide.mapFirstTimeSlideStyle(customization.firstTimeSlide, context)
    progressBar = progressBar.mapProgressBarStyle(customization.progressBar)
    return this
}

internal fun BlazeFenviLixTitleImageStyle.mapTitleImageStyle(
    customization: BlazeReactFenviLixTitleImageStyle?,
    context: Context
): BlazeFenviLixTitleImageStyle {
    val customization = customization ?: return this
    isVisible = customization.isVisible ?: isVisible
    // size is converted with toInt before it is wrapped in BlazeDp, unlike the CTA corner radius,
    // which is wrapped as given.
    size = customization.size?.let { BlazeDp(it.toInt()) } ?: size

    // No source at all, or a source whose type is neither static nor dynamic, leaves the current
    // source untouched.
    customization.source?.let { sourceData ->
        when (sourceData.type) {
            "static" -> {
                // A static source replaces the current one only when it maps to a non-null value,
                // so an unresolvable image name keeps the previous source.
                sourceData.staticSource?.mapStaticTitleImageSource(context)?.let {
                    source = it
                }
            }
            "dynamic" -> {
                // A dynamic source is always set. Its fallback is mapped as a static source and
                // becomes null when it is missing or unresolvable, so Dynamic(null) can replace a
                // working static source.
                source = BlazeFenviLixTitleImageStyle.BlazeFenviLixTitleImageSource.Dynamic(
                    sourceData.fallback?.mapStaticTitleImageSource(context)
                )
            }
        }
    }
    return this
}

internal fun BlazeFenviLixTitleTextStyle.mapTitleTextStyle(
    customization: BlazeReactFenviLixTitleTextStyle?,
    context: Context
): BlazeFenviLixTitleTextStyle {
    val customization = customization ?: return this
    // A missing font, like the other fields, falls back to its current value.
    fontResId = customization.font?.let { it.resolveFontResId(context) } ?: fontResId
    textSize = customization.textSize ?: textSize
    textColor = BlazeStyleMapper.parseHexColor(customization.textColor) ?: textColor
    isVisible = customization.isVisible ?: isVisible
    // The image customization sits inside the title customization, so a null title customization
    // also leaves the image unchanged.
    image = image.mapTitleImageStyle(customization.image, context)
    return this
}

private fun BlazeReactFenviLixTitleImageStaticSource.mapStaticTitleImageSource(
    context: Context
): BlazeFenviLixTitleImageStyle.BlazeFenviLixTitleImageSource.Static? {
    // Returns null for an unknown type, a missing image name or url, or a drawable name with no
    // resource id; the static branch above then keeps the old source, and the dynamic branch gets
    // a null fallback.
    return when (type) {
        "image" -> {
            image?.let { imageName ->
                BlazeStyleMapper.resolveDrawableResId(imageName, context)?.let { resId ->
                    BlazeFenviLixTitleImageStyle.BlazeFenviLixTitleImageSource.Static.ResId(resId)
                }
            }
        }
        "url" -> {
            // The url string is wrapped as given.
            url?.let {
                BlazeFenviLixTitleImageStyle.BlazeFenviLixTitleImageSource.Static.Url(it)
            }
        }
        else -> null
    }
}
