/*
 * On each index change, may hand the current playback index to indexTracker; the values in the
 * emitted pair are ignored.
 */
package com.ixsafen.blazesdk.features.moments.players.viewmodels

import analytics.MomentsPlayerViewModel
import app.models.parcel.CueStyle

private suspend fun MomentsPlayerViewModel.collectIndexChange() {
    indexChanges.collect { (_, _) ->
        val currentPlaybackIndex = getPlaybackIndex()

        val isCurrentMomentVideo =
            getCurrentMediaSource()?.cueStyle is CueStyle.Video

        // Tracking needs both a video cue and an indexTrackingCount of zero.
        if (isCurrentMomentVideo && indexTrackingCount == 0) {
            indexTracker.trackIndex(currentPlaybackIndex)
        }
    }
}
