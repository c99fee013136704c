package videocache

import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheKeyFactory

/** Keys a prefetch request by the key it carries, else by its URL, as the players' cache reads it. */
internal class PrefetchCacheKeyFactory : CacheKeyFactory {
    override fun buildCacheKey(dataSpec: DataSpec): String = dataSpec.key ?: dataSpec.uri.toString()
}
