/*
 * Merges an optional React-side moments player style onto the SDK's BlazeMomentsPlayerStyle,
 * changing the existing objects in place. Each extension takes the React part for one sub-style
 * and returns at once when that part is null; otherwise it overwrites only the fields the React
 * side supplies and keeps the current value for the rest. applyPlayerStyle is the entry point, and
 * it passes each sub-style down through nested appliers to buttons, chips, gradients, the seek
 * bar, the first-time slide and the follow-entity states. The Context is passed along so fonts,
 * drawables and color resources named by the React side can be resolved to resource ids. An empty
 * customization resets nothing, so the existing style values always survive.
 */
package app.blaze.style

import android.content.Context

import com.ixsafen.blazesdk.follow.models.BlazeFollowEntityType
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerBodyTextStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerButtonsStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerChipStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerChipsStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerCtaIconStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerCtaStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerCustomActionButton
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerFirstTimeSlideInstructionsStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerFirstTimeSlideStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerFollowEntityAvatarStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerFollowEntityChipStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerFollowEntityStateStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerFollowEntityStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerFooterGradientStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerHeaderGradientStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerHeadingTextStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerSeekBarStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

import unnamed.BlazeReactCustomActionButton
import unnamed.BlazeReactFollowEntityType
import unnamed.BlazeReactMomentsPlayerBodyTextStyle
import unnamed.BlazeReactMomentsPlayerButtonsStyle
import unnamed.BlazeReactMomentsPlayerChipStyle
import unnamed.BlazeReactMomentsPlayerChipsStyle
import unnamed.BlazeReactMomentsPlayerCtaIconStyle
import unnamed.BlazeReactMomentsPlayerCtaStyle
import unnamed.BlazeReactMomentsPlayerFirstTimeSlideInstructionsStyle
import unnamed.BlazeReactMomentsPlayerFirstTimeSlideStyle
import unnamed.BlazeReactMomentsPlayerFollowEntityAvatarStyle
import unnamed.BlazeReactMomentsPlayerFollowEntityChipStyle
import unnamed.BlazeReactMomentsPlayerFollowEntityStateStyle
import unnamed.BlazeReactMomentsPlayerFollowEntityStyle
import unnamed.BlazeReactMomentsPlayerFooterGradientStyle
import unnamed.BlazeReactMomentsPlayerHeaderGradientStyle
import unnamed.BlazeReactMomentsPlayerHeadingTextStyle
import unnamed.BlazeReactMomentsPlayerSeekBarStyle
import unnamed.BlazeReactMomentsPlayerStyle

/**
 * Because of apply, the caller gets back the same instance it called on, whether or not anything
 * changed. Each sub-style field is reassigned to its applier's result, so an applier that returns
 * a different object still takes effect.
 */
internal fun BlazeMomentsPlayerStyle.applyPlayerStyle(
    customization: BlazeReactMomentsPlayerStyle?,
    context: Context
) = apply {
    if (customization == null) return@apply
    headingText = headingText.applyHeadingTextStyle(customization.headingText, context)
    bodyText = bodyText.applyBodyTextStyle(customization.bodyText, context)
    buttons = buttons.applyButtonsStyle(customization.buttons, context)
    chips = chips.applyChipsStyle(customization.chips)
    cta = cta.applyCtaStyle(customization.cta, context)
    // The background color changes only when parseHexColor returns a value; a null result leaves
    // the current color in place.
    customization.backgroundColor.parseHexColor()?.let { backgroundColor = it }
    headerGradient = headerGradient.applyHeaderGradientStyle(customization.headerGradient)
    footerGradient = footerGradient.applyFooterGradientStyle(customization.footerGradient)
    seekBar = seekBar.applySeekBarStyle(customization.seekBar, context)
    firstTimeSlide = firstTimeSlide.applyFirstTimeSlideStyle(customization.firstTimeSlide, context)
    // Enum fields are set only when the React value is present, and mapToBlazeEnumClass converts
    // them to the SDK enum type of the target field.
    customization.bottomComponentsAlignment?.let { bottomComponentsAlignment = it.mapToBlazeEnumClass() }
    customization.playerDisplayMode?.let { playerDisplayMode = it.mapToBlazeEnumClass() }
    followEntity = followEntity.applyFollowEntityStyle(customization.followEntity)
}

fun BlazeMomentsPlayerHeadingTextStyle.applyHeadingTextStyle(
    customization: BlazeReactMomentsPlayerHeadingTextStyle?,
    context: Context
) = apply {
    if (customization == null) return@apply
    // textSize is copied as the raw number, while the CTA's sizes below are wrapped in BlazeDp.
    textSize = customization.textSize ?: textSize
    textColor = customization.textColor.parseHexColor() ?: textColor
    // The font is merged like the other fields, so a missing font keeps the current id.
    fontResId = customization.font?.let { resolveFontResId(it, context) } ?: fontResId
    contentSource = customization.contentSource?.mapToBlazeEnumClass() ?: contentSource
    isVisible = customization.isVisible ?: isVisible
}

fun BlazeMomentsPlayerBodyTextStyle.applyBodyTextStyle(
    customization: BlazeReactMomentsPlayerBodyTextStyle?,
    context: Context
) = apply {
    if (customization == null) return@apply
    textSize = customization.textSize ?: textSize
    textColor = customization.textColor.parseHexColor() ?: textColor
    // As with the heading text, a missing font keeps the current fontResId.
    fontResId = customization.font?.let { resolveFontResId(it, context) } ?: fontResId
    contentSource = customization.contentSource?.mapToBlazeEnumClass() ?: contentSource
    isVisible = customization.isVisible ?: isVisible
}

/**
 * Each built-in button goes through applyButtonStyle with its own React part, so a button the
 * React side leaves out keeps its style.
 */
fun BlazeMomentsPlayerButtonsStyle.applyButtonsStyle(
    customization: BlazeReactMomentsPlayerButtonsStyle?,
    context: Context
) = apply {
    if (customization == null) return@apply
    mute = mute.applyButtonStyle(customization.mute, context)
    exit = exit.applyButtonStyle(customization.exit, context)
    share = share.applyButtonStyle(customization.share, context)
    like = like.applyButtonStyle(customization.like, context)
    play = play.applyButtonStyle(customization.play, context)
    seekForward = seekForward.applyButtonStyle(customization.seekForward, context)
    seekBackward = seekBackward.applyButtonStyle(customization.seekBackward, context)
    search = search.applyButtonStyle(customization.search, context)
    // The custom action buttons are replaced as a whole list, not merged. If the React side sends
    // two buttons and one lacks customParams, the existing list becomes that single button.
    // mapCustomActionButtons returns null for an absent list or one where no button survives, so
    // an empty React list never clears the current buttons.
    mapCustomActionButtons(customization.customActionButtons, context)?.let { bottomStackCustomActionButtons = it }
}

fun BlazeMomentsPlayerChipsStyle.applyChipsStyle(
    customization: BlazeReactMomentsPlayerChipsStyle?
) = apply {
    if (customization == null) return@apply
    // Only the ad chip is configurable from the React side.
    ad = ad.applyChipStyle(customization.ad)
}

fun BlazeMomentsPlayerChipStyle.applyChipStyle(
    customization: BlazeReactMomentsPlayerChipStyle?
) = apply {
    if (customization == null) return@apply
    // The React titlePadding is merged into padding through applyMargins.
    padding = padding.applyMargins(customization.titlePadding)
    text = customization.text ?: text
    textColor = customization.textColor.parseHexColor() ?: textColor
    backgroundColor = customization.backgroundColor.parseHexColor() ?: backgroundColor
    isVisible = customization.isVisible ?: isVisible
}

fun BlazeMomentsPlayerCtaStyle.applyCtaStyle(
    customization: BlazeReactMomentsPlayerCtaStyle?,
    context: Context
) = apply {
    if (customization == null) return@apply
    // Raw numbers for cornerRadius, width and height are wrapped in BlazeDp. A missing value keeps
    // the current dimension.
    cornerRadius = customization.cornerRadius?.let { BlazeDp(it) } ?: cornerRadius
    textSize = customization.textSize ?: textSize
    // A missing font keeps the current fontResId here too.
    fontResId = customization.font?.let { resolveFontResId(it, context) } ?: fontResId
    width = customization.width?.let { BlazeDp(it) } ?: width
    height = customization.height?.let { BlazeDp(it) } ?: height
    customization.layoutPositioning?.let { layoutPositioning = it.mapToBlazeEnumClass() }
    customization.horizontalAlignment?.let { horizontalAlignment = it.mapToBlazeEnumClass() }
    // The CTA icon may be absent on the native side, so applyCtaIconStyle can return a newly built
    // style or null.
    customization.icon?.let{ icon = icon.applyCtaIconStyle(it, context)}
    isVisible = customization.isVisible ?: isVisible
}

/**
 * The receiver is nullable, so this can either update an existing icon style or create one. A null
 * customization returns the receiver unchanged, even if it is null. An existing style merges tint,
 * positioning and image separately. With no existing style, a new one is built only when both the
 * image and the positioning resolve. For example, a receiver of null plus an iconImage without
 * iconPositioning returns null, and the CTA keeps having no icon.
 */
fun BlazeMomentsPlayerCtaIconStyle?.applyCtaIconStyle(
    customization: BlazeReactMomentsPlayerCtaIconStyle?,
    context: Context
): BlazeMomentsPlayerCtaIconStyle? {
    if (customization == null) return this
    // Both the image and the positioning are resolved before branching, because the merge path and
    // the create path both need them.
    val iconResIdKotlin = customization.iconImage?.let { resolveDrawableResId(it, context) }
    val iconPositioningKotlin: BlazeMomentsPlayerCtaIconStyle.BlazeIconPositioning? =
        customization.iconPositioning?.mapToBlazeEnumClass()

    // apply returns the non-null receiver, so the run block runs only when there was no existing
    // icon style.
    return this?.apply {
        iconTint = customization.iconTint.parseHexColor() ?: iconTint
        iconPositioning = iconPositioningKotlin ?: iconPositioning
        iconResId = iconResIdKotlin ?: iconResId
    } ?: run {
        // Without an existing style, a new one needs both an icon and a positioning
        if (iconResIdKotlin == null || iconPositioningKotlin == null) return@run null
        BlazeMomentsPlayerCtaIconStyle(
            iconResIdKotlin,
            iconPositioningKotlin,
            customization.iconTint.parseHexColor()
        )
    }
}

fun BlazeMomentsPlayerHeaderGradientStyle.applyHeaderGradientStyle(
    customization: BlazeReactMomentsPlayerHeaderGradientStyle?
) = apply {
    if (customization == null) return@apply
    isVisible = customization.isVisible ?: isVisible
    startColor = customization.startColor.parseHexColor() ?: startColor
    endColor = customization.endColor.parseHexColor() ?: endColor
}

fun BlazeMomentsPlayerFooterGradientStyle.applyFooterGradientStyle(
    customization: BlazeReactMomentsPlayerFooterGradientStyle?
) = apply {
    if (customization == null) return@apply
    isVisible = customization.isVisible ?: isVisible
    startColor = customization.startColor.parseHexColor() ?: startColor
    endColor = customization.endColor.parseHexColor() ?: endColor
    endPositioning = customization.endPositioning?.mapToBlazeEnumClass() ?: endPositioning
}

fun BlazeMomentsPlayerSeekBarStyle.applySeekBarStyle(
    customization: BlazeReactMomentsPlayerSeekBarStyle?,
    context: Context
) = apply {
    if (customization == null) return@apply
    isVisible = customization.isVisible ?: isVisible
    // The playing and paused states are each merged through the state-level applySeekBarStyle,
    // with their own React parts.
    playingState = playingState.applySeekBarStyle(customization.playingState, context)
    pausedState = pausedState.applySeekBarStyle(customization.pausedState, context)
    // The React spacing values map onto the SDK's margin fields and are wrapped in BlazeDp.
    horizontalMargin = customization.horizontalSpacing?.let { BlazeDp(it) } ?: horizontalMargin
    bottomMargin = customization.bottomSpacing?.let { BlazeDp(it) } ?: bottomMargin
}

fun BlazeMomentsPlayerFirstTimeSlideStyle.applyFirstTimeSlideStyle(
    customization: BlazeReactMomentsPlayerFirstTimeSlideStyle?,
    context: Context
) = apply {
    if (customization == null) return@apply
    show = customization.show ?: show
    // Unlike the other colors here, this background is named by a color resource name and stored
    // as a resource id. The current id stays when colorFileName is missing or resolveColorResId
    // returns null.
    customization.backgroundColor
        ?.colorFileName
        ?.let { resolveColorResId(it, context) }
        ?.let { backgroundColorResId = it }

    // The slide's CTA, titles and instructions are merged separately from the player's main CTA
    // and text styles.
    cta = cta.applyCtaStyle(customization.cta, context)
    mainTitle = mainTitle.applyTextStyle(customization.mainTitle, context)
    subtitle = subtitle.applyTextStyle(customization.subtitle, context)
    instructions = instructions.applyFirstTimeSlideInstructionsStyle(customization.instructions, context)
}

fun BlazeMomentsPlayerFirstTimeSlideInstructionsStyle.applyFirstTimeSlideInstructionsStyle(
    customization: BlazeReactMomentsPlayerFirstTimeSlideInstructionsStyle?,
    context: Context
) = apply {
    if (customization == null) return@apply
    // Each instruction step takes its own React part, so a step left out keeps its current style.
    next = next.applyInstructionStyle(customization.next, context)
    pause = pause.applyInstructionStyle(customization.pause, context)
    play = play.applyInstructionStyle(customization.play, context)
    previous = previous.applyInstructionStyle(customization.previous, context)
}

fun BlazeMomentsPlayerFollowEntityStyle.applyFollowEntityStyle(
    customization: BlazeReactMomentsPlayerFollowEntityStyle?
) = apply {
    if (customization == null) return@apply
    isVisible = customization.isVisible ?: isVisible
    followState = followState.applyFollowEntityStateStyle(customization.followState)
    unfollowState = unfollowState.applyFollowEntityStateStyle(customization.unfollowState)
    // An entity type that mapFollowEntityType cannot match becomes null, which keeps the current
    // entityType.
    entityType = customization.entityType.mapFollowEntityType() ?: entityType
}

/**
 * The follow and unfollow states share this applier, and each one changes its avatar and chip on
 * its own.
 */
fun BlazeMomentsPlayerFollowEntityStateStyle.applyFollowEntityStateStyle(
    customization: BlazeReactMomentsPlayerFollowEntityStateStyle?
) = apply {
    if (customization == null) return@apply
    avatar = avatar.applyFollowEntityAvatarStyle(customization.avatar)
    chip = chip.applyFollowEntityChipStyle(customization.chip)
}

fun BlazeMomentsPlayerFollowEntityAvatarStyle.applyFollowEntityAvatarStyle(
    customization: BlazeReactMomentsPlayerFollowEntityAvatarStyle?
) = apply {
    if (customization == null) return@apply
    // toInt() drops any fraction toward zero, so a fractional width such as 2.7 becomes
    // BlazeDp(2).
    borderWidth = customization.borderWidth?.let { BlazeDp(it.toInt()) } ?: borderWidth
    borderColor = customization.borderColor.parseHexColor() ?: borderColor
}

fun BlazeMomentsPlayerFollowEntityChipStyle.applyFollowEntityChipStyle(
    customization: BlazeReactMomentsPlayerFollowEntityChipStyle?
) = apply {
    if (customization == null) return@apply
    backgroundColor = customization.backgroundColor.parseHexColor() ?: backgroundColor
    iconColor = customization.iconColor.parseHexColor() ?: iconColor
    // The chip's content source changes only when the React side supplies one.
    customization.contentSource?.let { contentSource = it.mapToBlazeEnumClass() }
}

/**
 * Maps the React type string to the SDK type, matching it exactly, with case mattering. Team,
 * Player and Property wrap a fallback that is mapped by recursion, while FirstAvailable ignores
 * any fallback. For example, type "Team" with a fallback of type "Player" and no further fallback
 * becomes Team(Player(null)). A null receiver or an unknown string gives null, so an unknown
 * fallback type makes the fallback itself null.
 */
fun BlazeReactFollowEntityType?.mapFollowEntityType(): BlazeFollowEntityType? {
    return when (this?.type) {
        "FirstAvailable" -> BlazeFollowEntityType.FirstAvailable
        "Team" -> BlazeFollowEntityType.Team(this.fallbackType?.mapFollowEntityType())
        "Player" -> BlazeFollowEntityType.Player(this.fallbackType?.mapFollowEntityType())
        "Property" -> BlazeFollowEntityType.Property(this.fallbackType?.mapFollowEntityType())
        else -> null
    }
}

/**
 * Builds SDK custom action buttons from the React list and keeps the input order. A null list
 * gives null. Buttons whose parameters cannot be mapped are dropped, and a result with no buttons
 * left also gives null, so callers treat "nothing usable" the same as "not supplied".
 */
internal fun mapCustomActionButtons(
    reactButtons: List<BlazeReactCustomActionButton>?,
    context: Context
): List<BlazeMomentsPlayerCustomActionButton>? {
    if (reactButtons == null) return null
    return reactButtons.mapNotNull { reactButton ->
        val params = reactButton.customParams?.let { BlazeCustomActionButtonParamsMapper.map(it) } ?: return@mapNotNull null
        val android = BlazeMomentsPlayerCustomActionButton(params)
        android.apply {
            // The React style is merged onto the style the newly built button starts with, so
            // fields left unset keep that style's values.
            style = style.applyButtonStyle(reactButton.style, context)
        }
    }.ifEmpty { null }
}
