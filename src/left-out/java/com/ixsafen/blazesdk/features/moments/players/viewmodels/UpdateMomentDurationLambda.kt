package com.ixsafen.blazesdk.features.moments.players.viewmodels

import analytics.MomentsPlayerViewModel
import app.models.parcel.MediaSource
import repository.MomentsRepository

/**
 * Updates the duration of the moment of the given media source.
 * 
 * This method sets the duration on the moment with the given moment ID in every
 * cached list and evicts each cache entry.
 * 
 * @param mediaSource The media source containing the moment ID.
 * @param duration The pair whose second value is the duration.
 */
private suspend fun MomentsPlayerViewModel.updateMomentDuration(
    mediaSource: MediaSource,
    duration: Pair<Any, Long>
) {
    val momentId = mediaSource.id
    // Only the second value of the pair is used, converted to Float. For example, 15L becomes
    // 15.0f.
    val durationInSeconds = duration.second.toFloat()
    
    // Every moment with the id gets the duration, in every cached list.
    MomentsRepository.momentsCache.forEach { (source, moments) ->
        moments.find { it.id == momentId }?.let { moment ->
            moment.duration = durationInSeconds
        }
        // Every entry is evicted, even one that did not contain the moment.
        MomentsRepository.cacheEvictor.evict(source)
    }
}
