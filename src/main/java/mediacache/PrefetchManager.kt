package mediacache

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.util.Util
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import app.hls.ImageLoaderHolder
import app.models.parcel.Cacheable
import coil.ImageLoader
import com.ixsafen.blazesdk.prefetch.PlayerSDKMediaType
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.prefetch.prefetchBatch
import com.ixsafen.blazesdk.prefetch.prefetchImages
import com.ixsafen.blazesdk.prefetch.prefetchVideoJob
import com.ixsafen.blazesdk.prefetch.shouldSkipCaching
import com.ixsafen.blazesdk.shared.BlazeSDK
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The SDK's prefetch: thumbnails go to the SDK's image loader (ImageLoaderHolder); the manifests
 * and the first segment of each variant of HLS and DASH media, and the first seconds of
 * progressive media of a known bitrate, go to the SDK's media3 cache, which the players read
 * through [mediaSourceFactory].
 */
internal object PrefetchManager {
    /** How many items, from the first, get their media fetched ahead at each caching level; each item gets its thumbnail. */
    private val mediaItemsByLevel = mapOf(
        BlazeCachingLevel.LOW to 0, BlazeCachingLevel.DEFAULT to 1, BlazeCachingLevel.HIGH to 3, BlazeCachingLevel.EXTREME to Int.MAX_VALUE,
    )

    private var cache: Pair<Application, SimpleCache>? = null

    /**
     * The SDK's media cache in the application's cache folder, of BlazeSDK.cachingSize megabytes
     * (0: no limit); none before the SDK has its application, and one of its own for each.
     */
    val playbackCache: SimpleCache?
        @Synchronized get() {
            val application = BlazeSDK.application ?: return null
            cache?.takeIf { it.first === application }?.let { return it.second }
            cache?.second?.release()
            val size = BlazeSDK.cachingSize * 1024L * 1024L
            val evictor = if (size > 0) LeastRecentlyUsedCacheEvictor(size) else NoOpCacheEvictor()
            return SimpleCache(File(application.cacheDir, "blaze_media"), evictor, StandaloneDatabaseProvider(application))
                .also { cache = application to it }
        }

    /** The prefetch writes to the cache the players read. */
    val prefetchCache: SimpleCache? get() = playbackCache

    val imageCacheHandler: ImageLoader? get() = ImageLoaderHolder.getImageLoader()

    val imageDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Fetches ahead the thumbnails of [items] and, as [level] says, the media of the first of
     * them, from the one whose id is [startingId] (else from the first). The job ends once the
     * media are cached; the thumbnails are only handed to the image loader.
     */
    fun <T> prefetch(
        items: List<T>,
        startingId: String?,
        level: BlazeCachingLevel,
        id: (T) -> String,
        thumbnail: (T) -> String?,
        media: (T) -> List<String>,
    ): Job = BlazeSDK.scope.launch(Dispatchers.IO) {
        val application = BlazeSDK.application ?: return@launch
        val ahead = items.drop(items.indexOfFirst { id(it) == startingId }.coerceAtLeast(0))
        ahead.mapNotNull(thumbnail).prefetchImages(application)
        val cache = prefetchCache ?: return@launch
        val videos = ahead.take(mediaItemsByLevel.getValue(level)).flatMap(media).map { Cacheable(it, mediaType = mediaTypeOf(it)) }
        coroutineScope { prefetchBatch(ArrayList(videos), cache) }
    }

    /** Prefetches [media] into [cache] unless a cache holds it already. */
    suspend fun prefetchMedia(media: Cacheable, cache: SimpleCache) {
        if (!media.url.shouldSkipCaching()) prefetchVideoJob(media.url, media, media.url, cache)
    }

    private fun mediaTypeOf(url: String): PlayerSDKMediaType = when (Util.inferContentType(Uri.parse(url))) {
        C.CONTENT_TYPE_HLS -> PlayerSDKMediaType.HLS_VIDEO
        C.CONTENT_TYPE_DASH -> PlayerSDKMediaType.DASH_VIDEO
        else -> PlayerSDKMediaType.PROGRESSIVE_VIDEO
    }

    /** The players' media: read from the SDK's media cache, else fetched and kept there. */
    fun mediaSourceFactory(context: Context): MediaSource.Factory {
        val upstream = DefaultDataSource.Factory(context)
        val cache = playbackCache ?: return DefaultMediaSourceFactory(upstream)
        return DefaultMediaSourceFactory(
            CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(upstream).setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR),
        )
    }
}
