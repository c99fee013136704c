package com.ixsafen.blazesdk.features.moments.players.viewmodels

import analytics.MomentsPlayerViewModel
import app.models.parcel.CueStyle
import app.auth.util.PositionUtils

/**
 * Marks the current media source as viewed.
 * 
 * For a moment, it is also marked as viewed in the repository together with
 * the player's position and the current page id.
 */
private suspend fun MomentsPlayerViewModel.markMomentAsViewed() {
    val mediaSource = getCurrentMediaSource() ?: return
    // Set for any media source, including ones that are not moments.
    mediaSource.viewed = true

    (mediaSource.cueStyle as? CueStyle.Moment)?.let { momentEntry ->
        val progress = PositionUtils.getPosition(player, getCurrentMediaSource())
        // This is always sent with isAd = false. The progress is taken from the player at the time
        // of this call.
        momentsRepository.markAsViewed(
            momentId = momentEntry.moment.id,
            isAd = false,
            progress = progress,
            pageId = pageId
        )
    }
}
