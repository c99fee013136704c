package app.blaze.style

import android.content.Context
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerStyle
import unnamed.BlazeReactVideosPlayerStyle

/**
 * Merges the videos player's style from the app's options into [BlazeVideosPlayerStyle], with the
 * same rules as the stories and moments mappers: the given style is changed in place and returned,
 * and every field the options leave out (or give in a form that doesn't parse) keeps its value.
 */
object VideosPlayerStyleMerger {
    fun merge(base: BlazeVideosPlayerStyle, customization: BlazeReactVideosPlayerStyle?, context: Context): BlazeVideosPlayerStyle {
        if (customization == null) return base
        return base.apply {
            backgroundColor = customization.backgroundColor.parseHexColor() ?: backgroundColor
            customization.title?.let { title ->
                // As in the other players' texts, a missing font keeps the current fontResId.
                this.title.fontResId = title.font?.let { resolveFontResId(it, context) } ?: this.title.fontResId
                this.title.textSize = title.textSize ?: this.title.textSize
                this.title.textColor = title.textColor.parseHexColor() ?: this.title.textColor
                this.title.isVisible = title.isVisible ?: this.title.isVisible
            }
            customization.buttons?.let { buttons ->
                this.buttons.exit.applyButtonStyle(buttons.exit, context)
                this.buttons.mute.applyButtonStyle(buttons.mute, context)
                this.buttons.share.applyButtonStyle(buttons.share, context)
                this.buttons.play.applyButtonStyle(buttons.play, context)
                this.buttons.seekForward.applyButtonStyle(buttons.seekForward, context)
                this.buttons.seekBackward.applyButtonStyle(buttons.seekBackward, context)
                this.buttons.captions.applyButtonStyle(buttons.captions, context)
                this.buttons.pip.applyButtonStyle(buttons.pip, context)
            }
            seekBar = seekBar.applySeekBarStyle(customization.seekBar, context)
        }
    }
}
