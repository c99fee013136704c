/*
 * Describes the videos player's look as nested mutable data classes: a background color, the
 * title, eight buttons and the seek bar. The title and button classes override the properties of
 * the shared IPlayerItemTextStyle and IPlayerItemButtonStyle interfaces, so code typed on those
 * interfaces accepts them. A button defaults to 32 by 32dp, white, visible, FIT_CENTER, hidden
 * during ads and with no custom image. The buttons style departs from that only for exit and mute,
 * which show during ads, and for play, whose positional arguments make it 56 by 56dp.
 */
package com.ixsafen.blazesdk.style.players.videos

import android.graphics.Color
import android.widget.ImageView
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.players.BlazePlayerButtonCustomImageStates
import com.ixsafen.blazesdk.style.players.BlazeSeekBarStyle
import com.ixsafen.blazesdk.style.players.IPlayerItemButtonStyle
import com.ixsafen.blazesdk.style.players.IPlayerItemTextStyle
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** The whole style of the videos player; [base] is the SDK's default. */
@Keep
data class BlazeVideosPlayerStyle(
    var backgroundColor: Int,
    var title: BlazeVideosPlayerTitleStyle,
    var buttons: BlazeVideosPlayerButtonsStyle,
    var seekBar: BlazeSeekBarStyle,
) {
    /** The video's title over the player. */
    @Keep
    data class BlazeVideosPlayerTitleStyle(
        override var fontResId: Int? = null,
        override var textSize: Float = 16f,
        override var textColor: Int = Color.WHITE,
        var isVisible: Boolean = true,
    ) : IPlayerItemTextStyle

    /** A button of the videos player. */
    @Keep
    data class BlazeVideosPlayerButtonStyle(
        override var width: BlazeDp = BlazeDp(32),
        override var height: BlazeDp = BlazeDp(32),
        override var color: Int = Color.WHITE,
        override var isVisible: Boolean = true,
        override var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
        override var isVisibleForAds: Boolean = false,
        override var customImage: BlazePlayerButtonCustomImageStates? = null,
    ) : IPlayerItemButtonStyle

    /** The videos player's buttons. */
    @Keep
    data class BlazeVideosPlayerButtonsStyle(
        var exit: BlazeVideosPlayerButtonStyle = BlazeVideosPlayerButtonStyle(isVisibleForAds = true),
        var mute: BlazeVideosPlayerButtonStyle = BlazeVideosPlayerButtonStyle(isVisibleForAds = true),
        var share: BlazeVideosPlayerButtonStyle = BlazeVideosPlayerButtonStyle(),
        var play: BlazeVideosPlayerButtonStyle = BlazeVideosPlayerButtonStyle(BlazeDp(56), BlazeDp(56)),
        var seekForward: BlazeVideosPlayerButtonStyle = BlazeVideosPlayerButtonStyle(),
        var seekBackward: BlazeVideosPlayerButtonStyle = BlazeVideosPlayerButtonStyle(),
        var captions: BlazeVideosPlayerButtonStyle = BlazeVideosPlayerButtonStyle(),
        var pip: BlazeVideosPlayerButtonStyle = BlazeVideosPlayerButtonStyle(),
    )

    companion object {
        /** A new default style; each call returns a fresh instance the merger may change. */
        @JvmStatic
        fun base(): BlazeVideosPlayerStyle = BlazeVideosPlayerStyle(
            backgroundColor = Color.BLACK,
            title = BlazeVideosPlayerTitleStyle(),
            buttons = BlazeVideosPlayerButtonsStyle(),
            seekBar = BlazeSeekBarStyle(),
        )
    }
}
