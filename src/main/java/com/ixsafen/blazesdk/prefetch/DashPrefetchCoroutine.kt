/*
 * Prefetches the start of a DASH stream into a media cache. It builds a cache-backed data source,
 * loads the manifest through it, picks representations with selectLowestVideoRepresentations,
 * caches each one through cacheRepresentation and adds up the segment counts they return. The
 * manifest load and every segment download share the same data source factory, so both go through
 * the cache. Any failure other than cancellation is logged and ends the call without reporting an
 * error to the caller.
 */
package com.ixsafen.blazesdk.prefetch

import android.net.Uri
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import app.hls.DashPrefetcher
import app.hls.ManifestCacheKeyFactory
import app.hls.PrefetchLogger
import kotlin.coroutines.cancellation.CancellationException

@UnstableApi
internal suspend fun DashPrefetcher.dashPrefetch(
    cache: Cache,
    manifestUrl: String,
    manifestCacheKey: String,
) {
    // Redirects may switch between HTTP and HTTPS, and FLAG_IGNORE_CACHE_ON_ERROR sends reads to
    // the network when reading the cache fails.
    try {
        // Get upstream data source
        val upstreamFactory =
            DefaultDataSource.Factory(
                applicationContext,
                DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true),
            )

        // Create cache data source factory with manifest-specific cache key
        val cacheDataSourceFactory =
            CacheDataSource
                .Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setCacheKeyFactory(ManifestCacheKeyFactory())
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

        // Parse DASH manifest
        val manifest =
            loadDashManifest(
                manifestUrl,
                cacheDataSourceFactory,
                manifestCacheKey,
            )
        // A missing manifest or an empty selection ends the call early with an error log and no
        // downloads.
        if (manifest == null) {
            PrefetchLogger.e("Failed to load DASH manifest: $manifestUrl")
            return
        }

        val selectedRepresentations =
            selectLowestVideoRepresentations(
                manifest,
                manifestUrl,
            )

        if (selectedRepresentations.isEmpty()) {
            PrefetchLogger.e("No representations found in DASH manifest: $manifestUrl")
            return
        }

        // Download selected representations
        val startTime = System.currentTimeMillis()

        val results =
            selectedRepresentations
                .map { representation ->
                    cacheRepresentation(
                        representation,
                        Uri.parse(manifestUrl),
                        cacheDataSourceFactory,
                    )
                }

        // For example, representations returning 3 and 2 give 5, and a total of 0 skips the
        // success log below.
        val totalSegmentsCached = results.sum()

        val totalTime = System.currentTimeMillis() - startTime
        PrefetchLogger.d("Parallel download completed: $totalSegmentsCached segments in ${totalTime}ms (${selectedRepresentations.size} representations)")

        if (totalSegmentsCached > 0) {
            PrefetchLogger.d("Successfully cached: $manifestUrl with key: $manifestCacheKey")
        }
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation propagates instead of being swallowed by the
        // generic handler below.
        throw e
    } catch (e: Exception) {
        PrefetchLogger.e("Error prefetching DASH segments: $manifestUrl", e)
    }
}
