package com.ixsafen.blazesdk.features.moments.players.viewmodels

import analytics.MomentsPlayerViewModel
import analytics.createMomentPlayerInteractionProps
import analytics.postInteractionEvent
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import interactions.InteractionAnswers
import app.models.parcel.CueStyle
import app.remote.error.ApiSuccess

private suspend fun MomentsPlayerViewModel.sendInteractionAnswer(
    momentId: String,
    sessionId: String,
    answerId: String
) {
    // 1) Send the interaction answer
    val result = InteractionAnswers.sendAnswer(
        momentId = momentId,
        sessionId = sessionId,
        answerId = answerId
    )

    // 2) Fire tracking event for interaction answer submission
    if (result is ApiSuccess) {
        // The event is built from whatever is playing when the answer succeeds, not from momentId.
        // With no current source, no event is sent.
        val mediaSource = getCurrentMediaSource() ?: return
        
        // Extract moment information from current MediaSource
        val momentProps = when (val cueStyle = mediaSource.cueStyle) {
            is CueStyle.Moment -> {
                createMomentPlayerInteractionProps(cueStyle)
            }
            else -> return // Player is not a MomentsPlayer
        }
        
        // Post interaction answer event with moment properties
        postInteractionEvent(
            actionName = EventActionName.INTERACTION_ANSWER,
            momentPlayerProps = momentProps
        )
    }
}
