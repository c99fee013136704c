package playerbuttons

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.models.parcel.MediaSource
import app.ui.playerviews.setPlayerButtonUi
import com.ixsafen.blazesdk.extentions.ViewVisibility
import com.ixsafen.blazesdk.features.shared.models.ui_shared.CtaUiModel
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixCustomActionButton
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams

/** A CTA acts when it has a link. */
internal fun CtaUiModel.hasCtaAction(): Boolean = url.isNotBlank()

/**
 * The custom action button [id] of [customButtons], tagged with its id and sized and tinted as its
 * style says; null when no button has that id.
 */
internal fun createCustomActionButton(
    context: Context,
    id: String,
    customButtons: List<BlazeFenviLixCustomActionButton>,
    onClick: (BlazePlayerCustomActionButtonParams) -> Unit,
): View? {
    val button = customButtons.firstOrNull { it.customParams.id == id } ?: return null
    return ImageView(context).apply {
        this.id = View.generateViewId()
        tag = id
        contentDescription = button.customParams.name
        layoutParams = ViewGroup.MarginLayoutParams(button.style.width.toPx, button.style.height.toPx)
        setOnClickListener { onClick(button.customParams) }
    }
}

/** Styles each custom button of [header] (found by its tag) for the page [playable]. */
internal fun ViewGroup.updateCustomActionButtons(
    buttons: List<BlazeFenviLixCustomActionButton>,
    playable: MediaSource,
    hiddenVisibility: ViewVisibility,
) {
    for (button in buttons) {
        val view = findViewWithTag<View>(button.customParams.id) as? ImageView ?: continue
        view.setPlayerButtonUi(button.style, true, playable.content, hiddenVisibility)
    }
}
