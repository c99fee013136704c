/*
 * Hands one item and the cache to PrefetchManager.prefetchMedia and adds no logic of its own.
 */
package com.ixsafen.blazesdk.prefetch

import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.cache.SimpleCache
import mediacache.PrefetchManager
import app.models.parcel.Cacheable

@UnstableApi
internal suspend fun Cacheable.prefetchItem(
    mediaSourceCache: SimpleCache,
) {
    PrefetchManager.prefetchMedia(this, mediaSourceCache)
}
