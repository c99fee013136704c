package app.hls

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.util.UriUtil
import androidx.media3.datasource.cache.CacheDataSource
import videocache.cacheUri

/**
 * Fetches a segment of a stream into the cache its data sources write to.
 */
internal object SegmentDownloader {
    /** [url] as the playlist or manifest at [base] names it, made absolute. */
    fun resolveUri(url: String, base: Uri): Uri = UriUtil.resolveToUri(base.toString(), url)

    /**
     * Caches [length] bytes (null: all) of the segment at [uri] from byte [position]; bytes already
     * cached are not fetched again. A failure throws.
     */
    fun downloadSegment(uri: Uri, dataSourceFactory: CacheDataSource.Factory, position: Long = 0L, length: Long? = null) =
        cacheUri(uri, dataSourceFactory, position, length ?: C.LENGTH_UNSET.toLong(), null)
}
