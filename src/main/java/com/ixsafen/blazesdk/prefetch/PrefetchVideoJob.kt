/*
 * Warms the shared Media3 cache with the start of a video so that later playback can read it from
 * the cache. The URL may first be swapped for a playback-modified one. The job then hands off to
 * the prefetcher registered for the media type. Progressive media is cached directly for a byte
 * range sized from the bitrate.
 */
package com.ixsafen.blazesdk.prefetch

import android.net.Uri
import app.configuration.ConfigRepository
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import app.models.parcel.Cacheable
import videocache.PrefetchCacheKeyFactory
import videocache.PrefetchRegistry
import videocache.cacheUri

/**
 * Handles a video prefetch job based on the media type.
 * - Progressive → cached through a Media3 CacheDataSource
 * - HLS → registered HLS prefetcher
 * - DASH → registered DASH prefetcher
 */

internal suspend fun prefetchVideoJob(
    videoUrl: String,
    cacheableMedia: Cacheable,
    cacheKey: String,
    cache: Cache
) {
    val originalVideoUrl = videoUrl
    // The URL is modified only when the config snapshot's flag is exactly true; otherwise, or when
    // there is no snapshot, the original URL is used.
    val modifiedVideoUrl = run {
        val shouldModifyURL =
            ConfigRepository.configSnapshot?.configurations?.enableClientPlaybackModification == true

        if (shouldModifyURL) {
            // A request that takes longer than 10 seconds yields null, and a null result or null
            // modifiedURL both fall back to the original URL.
            withTimeoutOrNull(10_000L) {
                BlazePlaybackModificationRequest(originalVideoUrl).playbackModification()
            }?.modifiedURL ?: originalVideoUrl
        } else originalVideoUrl
    }

    // Any media type without a branch here returns without prefetching.
    when (cacheableMedia.mediaType) {
        PlayerSDKMediaType.PROGRESSIVE_VIDEO -> {
            // With no progressive prefetcher registered, the job ends quietly.
            val progressivePrefetcher = PrefetchRegistry.progressivePrefetcher ?: return
            val bitrateKbps = cacheableMedia.bitRate
            // Without a bitrate the byte length cannot be sized, so nothing is cached.
            if (bitrateKbps != null) {
                 val bandwidthBps = (bitrateKbps * 1000f).toInt()
                 val durationSeconds = 3f // Prefetch the first 3 seconds.
                 // For example, 2000 kbps gives 2,000,000 bps × 3 s / 8 = 750,000 bytes.
                 val videoLength = (bandwidthBps * durationSeconds / 8).toLong()
                 val application = progressivePrefetcher.applicationContext

                 val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                     .setAllowCrossProtocolRedirects(true)
                 val upstreamDataSourceFactory = DefaultDataSource.Factory(application, httpDataSourceFactory)
                 val cacheDataSourceFactory = CacheDataSource.Factory()
                     .setCache(cache)
                     .setUpstreamDataSourceFactory(upstreamDataSourceFactory)
                     .setCacheKeyFactory(PrefetchCacheKeyFactory())
                     .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

                 // Caches bytes 0 to videoLength of the modified URL under the caller's cacheKey.
                 cacheUri(
                     Uri.parse(modifiedVideoUrl),
                    cacheDataSourceFactory,
                    0L,
                    videoLength,
                    cacheKey
                )
            }
        }

        PlayerSDKMediaType.HLS_VIDEO -> {
            val prefetcher = PrefetchRegistry.hlsPrefetcher ?: return
            // The prefetch call runs on the IO dispatcher so it does not block the calling thread.
            withContext(Dispatchers.IO) { prefetcher.hlsPrefetch(cache, modifiedVideoUrl, cacheKey) }
        }

        PlayerSDKMediaType.DASH_VIDEO -> {
            val prefetcher = PrefetchRegistry.dashPrefetcher ?: return
            withContext(Dispatchers.IO) { prefetcher.dashPrefetch(cache, modifiedVideoUrl, cacheKey) }
        }

    }
}
