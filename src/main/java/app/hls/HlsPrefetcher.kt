package app.hls

import android.content.Context
import android.net.Uri
import androidx.media3.datasource.DataSourceInputStream
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParser

/**
 * Prefetcher for HTTP Live Streaming (HLS) content.
 * This class handles the prefetching of HLS segments.
 */
class HlsPrefetcher(internal val applicationContext: Context) {

    companion object {
        /**
         * Controls the byte-limit scaling for segment downloads. If non-null, it acts as a multiplier
         * applied to the computed bandwidth-based byte limit for caching segments. If null, no byte
         * limit is applied.
         */
        public val bitrateScale: Double? = 3.0
    }

    /**
     * Loads and prefetches HLS segments from a media playlist.
     *
     * @param segments List of segments to prefetch
     * @param playlistUrl URL of the media playlist
     * @param bandwidth Bandwidth hint for the media playlist
     * @param cacheKey Cache key of the content being prefetched
     * @param dataSourceFactory Factory for creating data sources
     * @return Number of segments successfully prefetched
     */
    fun prefetchSegments(
        segments: List<HlsMediaPlaylist.Segment>,
        playlistUrl: Uri,
        bandwidth: Int,
        cacheKey: String,
        dataSourceFactory: CacheDataSource.Factory,
    ): Int {
        var segmentWarm = 0

        // A failing segment is logged and skipped, and the remaining segments are still attempted.
        segments.forEach { segment ->
            try {
                val resolvedUrl = SegmentDownloader.resolveUri(segment.url, playlistUrl)
                // Byte budget from the manifest bitrate, scaled by bitrateScale.
                val limitBytes = bitrateScale?.let {
                    // The bandwidth is the variant's bits per second: for example, 800_000 bits
                    // and a scale of 3.0 give a 300_000-byte limit.
                    val bitrateBits = bandwidth
                    (bitrateBits * it.toFloat() / 8f).toLong()
                }
                // limitBytes is null when bitrateScale is null, which requests no limit.
                SegmentDownloader.downloadSegment(resolvedUrl, dataSourceFactory, 0L, limitBytes)
                segmentWarm++
            } catch (e: Exception) {
                PrefetchLogger.d(message = "Error prefetching segment: ${segment.url}", operation = "handleVideoCache")
            }
        }

        // Counts only segments whose download did not throw.
        return segmentWarm
    }

    /**
     * Resolves HLS master playlist and returns list of lowest quality media playlists.
     *
     * @param manifestUrl URL of the HLS manifest
     * @param cacheKey Cache key for the manifest request
     * @param dataSourceFactory Factory for creating data sources
     * @return List of resolved media playlists from lowest quality variants
     */
    fun resolveVariants(
        manifestUrl: String,
        cacheKey: String,
        dataSourceFactory: CacheDataSource.Factory,
    ): List<ResolvedMediaPlaylist> {
        val uri = Uri.parse(manifestUrl)
        // Parse and network errors are not caught here and propagate to the caller.
        val manifest = parsePlaylist(dataSourceFactory, uri, cacheKey)

        return when (manifest) {
            is HlsMultivariantPlaylist -> {
                val variantsToWarm = selectLowestVariants(manifest, manifestUrl)

                // Resolve media playlists from variants
                variantsToWarm.mapNotNull { variant ->
                    val mediaPlaylistParsed = parsePlaylist(dataSourceFactory, variant.url, null)
                    val mediaPlaylist = mediaPlaylistParsed as? HlsMediaPlaylist
                    mediaPlaylist?.let { ResolvedMediaPlaylist(it, variant.url, variant.format.bitrate) }
                }
            }
            is HlsMediaPlaylist -> {
                // A bare media playlist carries no variant bitrate, so a fixed 2_000_000 hint is
                // used.
                listOf(ResolvedMediaPlaylist(manifest, uri, 2_000_000))
            }
            else -> {
                PrefetchLogger.d(message = "Unknown HLS playlist type: $manifestUrl", operation = "handleVideoCache")
                emptyList()
            }
        }
    }

    /**
     * Parse HLS playlist from URL.
     */
    private fun parsePlaylist(
        dataSourceFactory: CacheDataSource.Factory,
        playlistUrl: Uri,
        cacheKey: String?,
    ): HlsPlaylist {
        val dataSource = dataSourceFactory.createDataSource()
        val dataSpec = DataSpec.Builder()
            .setUri(playlistUrl)
            .setKey(cacheKey)
            .build()

        val inputStream = DataSourceInputStream(dataSource, dataSpec)
        return inputStream.use { stream ->
            HlsPlaylistParser().parse(playlistUrl, stream)
        }
    }

    private fun selectLowestVariants(
        manifest: HlsMultivariantPlaylist,
        manifestUrl: String,
    ): List<HlsMultivariantPlaylist.Variant> {
        if (manifest.variants.isEmpty()) {
            PrefetchLogger.d(message = "No variants found in HLS master playlist: $manifestUrl", operation = "handleVideoCache")
            return emptyList()
        }

        // Sort variants by bitrate (lowest first) and pick the lowest N
        val sortedVariants = manifest.variants.sortedWith(VariantComparator()).take(DashPrefetcher.LOWEST_QUALITY_COUNT)
        val bitrates = sortedVariants.joinToString(", ") { it.format.bitrate.toString() }
        PrefetchLogger.d(message = "Prefetching from ${sortedVariants.size} lowest quality variant(s) (bitrates: $bitrates)", operation = "handleVideoCache")
        return sortedVariants
    }
}
