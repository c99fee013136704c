package com.ixsafen.blazesdk.features.moments.players.viewmodels

import analytics.MomentsEventCollector
import analytics.MomentsPlayerViewModel
import events.EventsBus

/**
 * Collects the flow of events and updates the view model.
 *
 * This method subscribes to the [EventsBus] events and hands them to a
 * [MomentsEventCollector] for this view model.
 */
private suspend fun MomentsPlayerViewModel.collectEvents() {
    // Suspends until the bus flow completes. Each call creates a new collector bound to this view
    // model.
    EventsBus.events.collect(MomentsEventCollector(this))
}
