/*
 * Decides whether prefetching can be skipped for the item keyed by this string. It checks the
 * playback cache first and then the prefetch cache. It answers true if either cache holds data,
 * false only when both miss, and also true if a check throws.
 */
package com.ixsafen.blazesdk.prefetch

import androidx.media3.common.util.UnstableApi
import app.hls.PrefetchLogger
import mediacache.PrefetchManager

@UnstableApi
internal suspend fun String.shouldSkipCaching(): Boolean =
    try {
        // Check playback cache first
        val existsInPlaybackCache =
            PrefetchManager.playbackCache
                ?.isCached(
                    this,
                    0,
                    1,
                ) == true

        // Each check asks for the byte range starting at 0 with length 1 under this key, so only
        // the first byte has to be present. A null cache compares as not cached.
        if (existsInPlaybackCache) {
            PrefetchLogger.d("Video exists in playback cache: $this")
            true
        } else {
            // Check prefetch cache
            val existsInPrefetchCache =
                PrefetchManager.prefetchCache
                    ?.isCached(
                        this,
                        0,
                        1,
                    ) == true

            if (existsInPrefetchCache) {
                PrefetchLogger.d("Video exists in prefetch cache: $this")
                true
            } else {
                false
            }
        }
    } catch (e: Exception) {
        // If the caches can't be checked, skip caching
        PrefetchLogger.e("Error checking caches for: $this", e)
        true
    }
