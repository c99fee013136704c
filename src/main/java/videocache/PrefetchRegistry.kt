package videocache

import android.net.Uri
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import app.configuration.ConfigRepository
import app.hls.CacheContext
import app.hls.DashPrefetcher
import app.hls.HlsPrefetcher
import com.ixsafen.blazesdk.shared.BlazeSDK

/**
 * The prefetcher of each kind of media, for the SDK's application; none before the SDK has it,
 * and none for HLS unless the SDK's configuration enables its prefetch (enableHLSPrefetch).
 */
internal object PrefetchRegistry {
    val progressivePrefetcher: CacheContext? get() = BlazeSDK.application?.let(::CacheContext)
    val hlsPrefetcher: HlsPrefetcher?
        get() = BlazeSDK.application?.takeIf { ConfigRepository.configSnapshot?.configurations?.enableHLSPrefetch == true }?.let(::HlsPrefetcher)
    val dashPrefetcher: DashPrefetcher? get() = BlazeSDK.application?.let(::DashPrefetcher)
}

/**
 * Caches [length] bytes (C.LENGTH_UNSET: to the end) of [uri] from byte [position] under
 * [cacheKey] (null: as the factory's key factory makes it) through [dataSourceFactory]'s cache;
 * bytes already cached are not fetched again. A failure throws.
 */
internal fun cacheUri(uri: Uri, dataSourceFactory: CacheDataSource.Factory, position: Long, length: Long, cacheKey: String?) {
    val dataSpec = DataSpec.Builder().setUri(uri).setPosition(position).setLength(length).setKey(cacheKey).build()
    CacheWriter(dataSourceFactory.createDataSourceForDownloading(), dataSpec, null, null).cache()
}
