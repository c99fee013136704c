/*
 * Starts one child coroutine per item in this scope, each running prefetchItem against the shared
 * cache. The function returns once all are launched and does not wait for them.
 */
package com.ixsafen.blazesdk.prefetch

import androidx.media3.datasource.cache.SimpleCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.models.parcel.Cacheable

internal suspend fun CoroutineScope.prefetchBatch(
    videosForDownload: ArrayList<Cacheable>,
    mediaSourceCache: SimpleCache,
) {
    for (video in videosForDownload) {
        launch {
            video.prefetchItem(
                mediaSourceCache = mediaSourceCache,
            )
        }
    }
}
