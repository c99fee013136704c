/*
 * Extension functions that style player buttons and decide whether player views show.
 * setPlayerButtonUi applies the scale type, custom image, multiply color filter and pixel size
 * from the style. It then passes the style's visibility flags to setPlayableItemViewVisibility,
 * which combines them with the ad flag and chooses how a hidden view is hidden.
 */
package app.ui.playerviews

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import app.auth.util.setGone
import app.auth.util.setInvisible
import app.auth.util.setVisible
import playables.PageContent
import app.ui.drawable.DrawableLoader
import com.ixsafen.blazesdk.extentions.ViewVisibility as Z
import com.ixsafen.blazesdk.style.players.BlazePlayerButtonCustomImageStates
import com.ixsafen.blazesdk.style.players.IPlayerItemButtonStyle

internal fun View.setPlayableItemViewVisibility(
    isViewVisibleState: Boolean,
    isVisibleForAdsState: Boolean,
    isAd: Boolean,
    isOverideIsEnabledState: Boolean = true,
    invisibilityMode: Z = Z.GONE,
) {
        // The override flag can only hide a view, never show one.
        val isMainVisible = isViewVisibleState && isOverideIsEnabledState

        // For ads, the general flag and the ad flag must both be true. E.g. isVisible=true with
        // isVisibleForAds=false hides an ad, but the same flags show a non-ad.
        val isViewVisible = if (isAd) {
        isVisibleForAdsState && isMainVisible
    } else {
        isMainVisible
    }

    // HIDE uses setInvisible and GONE uses setGone for the hidden case. Any other mode leaves the
    // view untouched.
    when (invisibilityMode) {
        Z.HIDE -> {
            if (isViewVisible) setVisible() else setInvisible()
        }

        Z.GONE -> {
            if (isViewVisible) setVisible() else setGone()
        }

        else -> Unit
    }
}

internal fun ImageView.setPlayerButtonUi(
    blazePlayerItemButtonStyle: IPlayerItemButtonStyle?,
    isOverideIsEnabledState: Boolean = true,
    playableItemType: PageContent,
    invisibilityMode: Z = Z.GONE,
) {
    // A null style leaves the view unchanged, including its visibility.
    if (blazePlayerItemButtonStyle == null) return

    this.scaleType = blazePlayerItemButtonStyle.scaleType
    applyCustomImage(blazePlayerItemButtonStyle.customImage)

    this.setColorFilter(blazePlayerItemButtonStyle.color, PorterDuff.Mode.MULTIPLY)

    layoutParams.width = blazePlayerItemButtonStyle.width.toPx
    layoutParams.height = blazePlayerItemButtonStyle.height.toPx
    setPlayableItemViewVisibility(
        isViewVisibleState = blazePlayerItemButtonStyle.isVisible,
        isVisibleForAdsState = blazePlayerItemButtonStyle.isVisibleForAds,
        isAd = playableItemType.isAd(),
        isOverideIsEnabledState = isOverideIsEnabledState,
        invisibilityMode = invisibilityMode
    )
}

internal fun ImageView.applyCustomImage(blazePlayerButtonCustomImageStates: BlazePlayerButtonCustomImageStates?) {
    blazePlayerButtonCustomImageStates?.let { customImageStates ->
        val unselectedDrawable = DrawableLoader.getDrawable(
            context,
            customImageStates.imageUnselectedPathResId
        )

        val selectedDrawable =
            customImageStates.imageSelectedPathResId?.let { selectedPathResId ->
                DrawableLoader.getDrawable(
                    context,
                    selectedPathResId
                )
            }
        // Nothing is set when the unselected drawable fails to load. When the view is selected but
        // has no selected image, the drawable is set to null. The choice reflects isSelected only
        // at call time.
        unselectedDrawable?.let {
            this.setImageDrawable(
                if (this.isSelected) selectedDrawable else it
            )
        }
    }
}
