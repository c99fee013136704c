/*
 * Listens to Media3 cache data source events for one named cache and key, and turns ignored-cache
 * and cache-hit callbacks into log text.
 */
package player.video

import androidx.media3.datasource.cache.CacheDataSource

internal class CacheEventLogger(
    val cacheName: String,
    val cacheKey: String,
) : CacheDataSource.EventListener {
    override fun onCacheIgnored(reason: Int) {
        // Reason codes 0 and 1 get labels; any other code is kept as its number inside UNKNOWN(n).
        val reasonStr = when (reason) {
            0 -> "ERROR"
            1 -> "UNSET_LENGTH"
            else -> "UNKNOWN($reason)"
        }
        // The message is built but not emitted.
        val message = "[$cacheName] Cache MISS: For cache key: $cacheKey, Cache ignored due to $reasonStr"
    }

    override fun onCachedBytesRead(cacheSizeBytes: Long, cacheSpanBytesRead: Long) {
        // The message is built but not emitted.
        val message = "[$cacheName] Cache HIT: For cache key: $cacheKey, $cacheSpanBytesRead bytes read from cache (total cache: $cacheSizeBytes bytes)"
    }
}
