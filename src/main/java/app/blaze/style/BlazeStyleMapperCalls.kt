package app.blaze.style

import android.content.Context
import com.ixsafen.blazesdk.style.players.BlazeFirstTimeSlideCTAStyle
import com.ixsafen.blazesdk.style.players.BlazeFirstTimeSlideInstructionStyle
import com.ixsafen.blazesdk.style.players.BlazeFirstTimeSlideTextStyle
import com.ixsafen.blazesdk.style.players.IPlayerItemButtonStyle
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets
import unnamed.BlazeReactFirstTimeSlideCTAStyle
import unnamed.BlazeReactFirstTimeSlideInstructionStyle
import unnamed.BlazeReactFirstTimeSlideTextStyle
import unnamed.BlazeReactImage
import unnamed.BlazeReactMargins
import unnamed.BlazeReactPlayerButtonStyle
import unnamed.BlazeReactTitleFont

/*
 * The stories and widget mappers call the shared mappers of BlazeStyleMapper.kt as
 * `BlazeStyleMapper.fn(receiver, …)`, and the moments mappers call some extensions as plain
 * functions and one plain function as an extension. These forward each call style to the one
 * implementation.
 */

/** The shared mappers, called with their receiver as the first argument. */
object BlazeStyleMapper {
    fun <T : IPlayerItemButtonStyle> applyButtonStyle(style: T, customization: BlazeReactPlayerButtonStyle?, context: Context): T =
        style.applyButtonStyle(customization, context)

    fun applyMargins(insets: BlazeInsets, customization: BlazeReactMargins?): BlazeInsets = insets.applyMargins(customization)

    fun applyCtaStyle(style: BlazeFirstTimeSlideCTAStyle, customization: BlazeReactFirstTimeSlideCTAStyle?, context: Context) =
        style.applyCtaStyle(customization, context)

    fun applyInstructionStyle(
        style: BlazeFirstTimeSlideInstructionStyle,
        customization: BlazeReactFirstTimeSlideInstructionStyle?,
        context: Context,
    ) = style.applyInstructionStyle(customization, context)

    fun applyTextStyle(style: BlazeFirstTimeSlideTextStyle, customization: BlazeReactFirstTimeSlideTextStyle?, context: Context) =
        style.applyTextStyle(customization, context)

    fun parseHexColor(hexString: String?): Int? = app.blaze.style.parseHexColor(hexString)

    fun resolveColorResId(colorFileName: String?, context: Context): Int? = app.blaze.style.resolveColorResId(colorFileName, context)

    fun resolveDrawableResId(image: BlazeReactImage, context: Context): Int? = image.resolveDrawableResId(context)
}

/** [parseHexColor] called on the colour string. */
fun String?.parseHexColor(): Int? = parseHexColor(this)

/** [BlazeReactTitleFont.resolveFontResId] called with the font as an argument. */
fun resolveFontResId(font: BlazeReactTitleFont, context: Context): Int? = font.resolveFontResId(context)

/** [BlazeReactImage.resolveDrawableResId] called with the image as an argument. */
fun resolveDrawableResId(image: BlazeReactImage, context: Context): Int? = image.resolveDrawableResId(context)
