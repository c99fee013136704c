package com.ixsafen.blazesdk.prefetch

import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import app.hls.HlsPrefetcher
import app.hls.ManifestCacheKeyFactory
import app.hls.PrefetchLogger
import kotlin.coroutines.cancellation.CancellationException

@UnstableApi
internal suspend fun HlsPrefetcher.hlsPrefetch(
    cache: Cache,
    playlistUrl: String,
    manifestCacheKey: String,
) {
    // Every failure except cancellation is logged and swallowed. Cache read errors fall back to the network instead of
    // failing the request.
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

        val mediaPlaylistsToDownload =
            resolveVariants(
                playlistUrl,
                manifestCacheKey,
                cacheDataSourceFactory,
            )

        // With no media playlist resolved there are no segments to fetch.
        if (mediaPlaylistsToDownload.isEmpty()) {
            PrefetchLogger.e("Failed to resolve any media playlists: $playlistUrl")
            return
        }

        // Download all selected media playlists' segments
        var totalSegmentsCached = 0
        // Prefetch only the first N segments
        val segmentsToPrefetch = 1

        // Destructured as playlist, its URL and bitrate; variants are processed one after another.
        for ((mediaPlaylist, mediaPlaylistUrl, bitrate) in mediaPlaylistsToDownload) {
            // Get the segments from the media playlist
            val segments = mediaPlaylist.segments
            // A playlist with no segments adds nothing to the total.
            if (segments.isEmpty()) {
                continue
            }

            // With segmentsToPrefetch = 1, only the first segment of each playlist is fetched.
            val cappedSegments = segments.take(segmentsToPrefetch)

            val segmentsCached =
                prefetchSegments(
                    cappedSegments,
                    mediaPlaylistUrl,
                    bitrate,
                    manifestCacheKey,
                    cacheDataSourceFactory,
                )
            // For example, three variants caching 1, 0 and 1 give 2.
            totalSegmentsCached += segmentsCached
        }

        // Zero cached segments ends silently, without an error log.
        if (totalSegmentsCached > 0) {
            PrefetchLogger.d("Successfully cached: $playlistUrl with key: $manifestCacheKey")
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        PrefetchLogger.e("Error prefetching HLS segments: $playlistUrl", e)
    }
}
