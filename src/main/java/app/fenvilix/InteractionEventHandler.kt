/*
 * Listens for answers on one page's interaction view and passes each accepted answer to the
 * stories player's view model, which the holder's listener provides, after checking that the page
 * is still the one the holder shows.
 */
package app.fenvilix

import app.models.parcel.MediaSource
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.features.stories.players.ui.StoriesPlayerFragment
import com.ixsafen.blazesdk.interactions.InteractionView
import com.ixsafen.blazesdk.interactions.models.ui.InteractionModel
import playables.PageContent
import storyviewmodel.createStoryPlayerInteractionProps
import storyviewmodel.trackInteractionEvent

/**
 * A page's interaction answers: an answer given while the page is still the holder's is tracked
 * as the interaction's event.
 */
internal class InteractionEventHandler(
    private val holder: FenviLixViewHolder,
    private val playable: MediaSource?,
    private val interaction: InteractionModel,
) : InteractionView.Listener {
    /**
     * Drops an answer when the handler has no page, when it belongs to another interaction, or
     * when the page is no longer current or is not story content.
     */
    override fun onAnswer(interactionId: String, answer: String) {
        val current = playable ?: return
        if (interactionId != interaction.id) return
        holder.runIfCurrentPage(current) {
            val content = current.content as? PageContent.Story ?: return@runIfCurrentPage
            // The holder's listener must be the stories player fragment; any other listener makes
            // this cast throw.
            val viewModel = (holder.listener as StoriesPlayerFragment).viewModel
            // The event's properties are built from the story content, with the user's answer
            // copied in.
            viewModel.trackInteractionEvent(EventActionName.INTERACTION_ANSWER, viewModel.createStoryPlayerInteractionProps(content).copy(interactionUserAnswer = answer))
        }
    }
}
