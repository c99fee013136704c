package app.media2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import app.models.parcel.MediaSource
import playables.mergedExtraInfo
import app.ui.playerviews.setPlayerButtonUi

import com.ixsafen.blazesdk.extentions.ViewVisibility as DisappearanceMode
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams as CustomParams
import com.ixsafen.blazesdk.style.players.IPlayerCustomActionButton

/**
 * Helper methods for creating and binding custom button views in the player.
 */

/**
 * Creates an [ImageView] for a custom button.
 *
 * @param context Context for creating the view
 * @param customButtonId ID of the custom button to create
 * @param allUserCustomButtons List of custom button configurations to search for the ID
 * @param onClick Callback invoked when the button is clicked, receiving the [CustomParams]
 * @return The created [ImageView] to be added to a container in code, or null if the button ID is not found
 */
fun createCustomButtonView(
    context: Context,
    customButtonId: String,
    allUserCustomButtons: List<IPlayerCustomActionButton>,
    onClick: (CustomParams) -> Unit,
): ImageView? {
    // With duplicate ids, the first match wins; an unknown id creates no view.
    val button = allUserCustomButtons.find { it.customParams.id == customButtonId } ?: return null
    // Both sides are later truncated to whole pixels for the layout params.
    val componentSize = Pair(button.style.width.toPx, button.style.height.toPx)

    return ImageView(context).apply {
        // A generated id keeps constraint references unique among sibling views.
        id = View.generateViewId()
        // applyCustomButtonStyles finds the view through this tag, so it must stay the button id.
        tag = customButtonId
        layoutParams =
            ConstraintLayout.LayoutParams(componentSize.first.toInt(), componentSize.second.toInt())

        // The click hands over the params captured when the view was created.
        setOnClickListener { onClick(button.customParams) }
    }
}

/**
 * Applies styles and visibility to the custom buttons held in this container,
 * based on the current playable.
 *
 * @param customButtons List of custom button configurations
 * @param playable Current playable being played
 * @param disappearanceMode Mode for button visibility transitions
 */
fun ViewGroup.applyCustomButtonStyles(
    customButtons: List<IPlayerCustomActionButton>,
    playable: MediaSource,
    disappearanceMode: DisappearanceMode,
) {
    customButtons.forEach { button ->
        val shapeView = findViewWithTag<ImageView>(button.customParams.id) ?: return@forEach
        val style = button.style
        val playableItemType = playable.content

        val extraInfo =
            playable.content.mergedExtraInfo()
        val isVisible =
            try {
                // Visible when there is no evaluator. A throwing evaluator hides only its own
                // button, and the loop goes on.
                button.customParams.visibilityEvaluator?.invoke(extraInfo) ?: true
            } catch (e: Exception) {
                false
            }

        shapeView.setPlayerButtonUi(
            style,
            isVisible,
            playableItemType,
            disappearanceMode,
        )
    }
}
