/*
 * Suspends the caller while it hands each value from the shared activity flow to a collector built
 * from these settings.
 */
package com.ixsafen.blazesdk.utils.managers

import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import useractivity.ActivityFlowHolder
import useractivity.SourceCollector

internal suspend fun sourceCollectCoroutine(
    storyId: String,
    blazeDataSourceType: BlazeDataSourceType,
    shouldRefreshData: Boolean,
    onSuccessCallback: Function1<String?, Unit>,
) {
    // collect returns only when the flow completes, so this call suspends at least that long.
    ActivityFlowHolder.flow.collect(
        SourceCollector(storyId, blazeDataSourceType, shouldRefreshData, onSuccessCallback)
    )
}
