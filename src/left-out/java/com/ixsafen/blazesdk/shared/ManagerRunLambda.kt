/*
 * Hands one cache key's data-source collection to SourceCollectCoroutine, passing the source type,
 * refresh flag and result callback through unchanged.
 */
package com.ixsafen.blazesdk.shared

import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.utils.managers.SourceCollectCoroutine
import kotlinx.coroutines.w0_2
import kotlinx.coroutines.withContext

// Runs the data source collection inside withContext on the dispatcher from w0_2.b()
private suspend fun runManagerCollect(
    cacheKey: String,
    dataSourceType: BlazeDataSourceType,
    forceRefresh: Boolean,
    callback: (BlazeResult<Unit>) -> Unit,
) {
    // withContext suspends the caller until the block finishes and then restores the caller's
    // original context.
    withContext(w0_2.b()) {
        SourceCollectCoroutine(cacheKey, dataSourceType, forceRefresh, callback)
    }
}
