/*
 * Resumes by emitting null into the wrapped filtered collector.
 */
package com.ixsafen.blazesdk.features.stories.widgets.viewmodels

import stories.FilteredFlowCollector

internal class LoadStoriesContinuation(private val collector: FilteredFlowCollector) {
    suspend fun resume() = collector.emit(null)
}
