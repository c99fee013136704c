/*
 * Warms a media cache for DASH streams. A manifest is fetched and parsed through a cache-backed
 * data source, and the video representations of the first period are collected and ordered by
 * BitrateComparator. Each chosen representation is cached by downloading its init segment and then
 * either its first indexed segments or, without a segment index, a bitrate-bounded span of media
 * bytes. Callers chain loadDashManifest, selectLowestVideoRepresentations and cacheRepresentation
 * in that order. Each step turns failures into a log line and a null, false or zero result instead
 * of throwing.
 */
package app.hls

import android.content.Context
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.datasource.DataSourceInputStream
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.dash.DashSegmentIndex
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.DashManifestParser
import androidx.media3.exoplayer.dash.manifest.RangedUri

class DashPrefetcher(internal val applicationContext: Context) {

    fun loadDashManifest(
        url: String,
        dataSourceFactory: CacheDataSource.Factory,
        cacheKey: String,
    ): DashManifest? {
        // Creates one data source from the factory and keys the DataSpec with cacheKey, so the
        // manifest is read and cached under that key. use closes the stream even when parsing
        // throws, and any exception yields null.
        return try {
            // The same Uri serves as the request target and as the base the parser resolves
            // relative manifest URLs against.
            val mpdUrl = Uri.parse(url)
            val dataSource = dataSourceFactory.createDataSource()
            val dataSpec = DataSpec.Builder()
                .setUri(mpdUrl)
                .setKey(cacheKey)
                .build()
            val inputStream = DataSourceInputStream(dataSource, dataSpec)
            inputStream.use { stream ->
                DashManifestParser().parse(mpdUrl, stream)
            }
        } catch (e: Exception) {
            PrefetchLogger.d(message = "Error loading DASH manifest: $url", operation = "handleVideoCache")
            null
        }
    }

    /**
     * Adds one for a successful init download to the count from the segment path. For example, a
     * downloaded init plus one indexed segment gives 2, and a missing init with one segment gives
     * 1. An exception thrown here discards any partial count and returns 0.
     */
    fun cacheRepresentation(info: RepresentationInfo, mpdUrl: Uri, dataSourceFactory: CacheDataSource.Factory): Int {
        try {
            val representation = info.representation

            // Download init segment first
            val initDownloaded = downloadInitSegment(info, mpdUrl, dataSourceFactory)

            // Handle different types of DASH content
            val segmentIndex = representation.index
            // A null index sends the representation down the single-segment path instead of
            // per-segment downloads.
            if (segmentIndex != null) {
                // Download segments using segment index
                val segmentsDownloaded = downloadSegments(info, mpdUrl, segmentIndex, dataSourceFactory)
                return (if (initDownloaded) 1 else 0) + segmentsDownloaded
            } else {
                // Handle single-segment representations: download media bytes up to a limit
                val totalCached = (if (initDownloaded) 1 else 0) + downloadSingleSegment(info, mpdUrl, representation.initializationUri, dataSourceFactory)
                return totalCached
            }

        } catch (e: Exception) {
            PrefetchLogger.d(message = "Error downloading segments from representation: ${e.message}", operation = "handleVideoCache")
            return 0
        }
    }

    private fun downloadInitSegment(info: RepresentationInfo, mpdUrl: Uri, dataSourceFactory: CacheDataSource.Factory): Boolean {
        // With no initialization URI, nothing is fetched and the result is false.
        val initUri = info.representation.initializationUri ?: return false

        return try {
            // Resolution runs in two steps: first against the representation's first base URL,
            // which may be empty, and then against the manifest URI.
            val resolvedUri = initUri.resolveUriString(info.baseUrl)
            val resolvedUrl = SegmentDownloader.resolveUri(resolvedUri, mpdUrl)
            SegmentDownloader.downloadSegment(resolvedUrl, dataSourceFactory)
            PrefetchLogger.d(message = "Downloaded init segment for representation: ${info.representation.format.id}", operation = "handleVideoCache")
            true
        } catch (e: Exception) {
            PrefetchLogger.d(message = "Failed to download init segment: $initUri", operation = "handleVideoCache")
            false
        }
    }

    private fun downloadSegments(
        info: RepresentationInfo,
        mpdUrl: Uri,
        segmentIndex: DashSegmentIndex,
        dataSourceFactory: CacheDataSource.Factory,
    ): Int {
        var downloadedCount = 0
        val firstSegmentNum = segmentIndex.firstSegmentNum.toLong()
        // SEGMENTS_TO_PREFETCH is 1, so only firstSegmentNum is fetched; with firstSegmentNum 5
        // the loop requests segment 5 alone. A failing segment is logged and skipped and does not
        // stop the loop.
        for (i in 0 until SEGMENTS_TO_PREFETCH) {
            val segmentNum = firstSegmentNum + i
            try {
                val segmentUrl = segmentIndex.getSegmentUrl(segmentNum).resolveUriString(info.baseUrl)
                val resolvedUrl = SegmentDownloader.resolveUri(segmentUrl, mpdUrl)
                SegmentDownloader.downloadSegment(resolvedUrl, dataSourceFactory)
                downloadedCount++
                PrefetchLogger.d(message = "Downloaded segment $segmentNum for representation: ${info.representation.format.id}", operation = "handleVideoCache")
            } catch (e: Exception) {
                PrefetchLogger.d(message = "Failed to download segment $segmentNum: ${e.message}", operation = "handleVideoCache")
            }
        }
        return downloadedCount
    }

    /**
     * Handles representations that don't provide a segment index (single segment).
     * Downloads media bytes up to a bitrate-based byte limit.
     */
    private fun downloadSingleSegment(
        info: RepresentationInfo,
        mpdUrl: Uri,
        mediaUri: RangedUri?,
        dataSourceFactory: CacheDataSource.Factory,
    ): Int {
        PrefetchLogger.d(message = "Single-segment representation detected for ${info.representation.format.id}, downloading media bytes", operation = "handleVideoCache")

        return try {
            // Determine a reasonable limit to avoid huge downloads: approximate seconds * bitrate
            val bitrate = info.representation.format.bitrate
            // A zero or negative bitrate gives no byte budget, so nothing is downloaded and 0 is
            // returned.
            if (bitrate <= 0) {
                return 0
            }

            // Converts bits per second to bytes for three seconds: 800_000 bps gives 800_000 × 3 /
            // 8 = 300_000 bytes.
            val bandwidthBudgetBytes = ((bitrate * /* budget seconds */ 3f) / 8f).toLong() // ~3s of media
            // Only a positive length from the ranged URI is passed on; a null URI or an unset
            // length becomes 0.
            val totalLength = (mediaUri?.length?.takeIf { it > 0L } ?: 0L)

            // An empty base URL falls back to the manifest URI itself as the media location.
            val segmentUrl = if (info.baseUrl.isNotEmpty()) SegmentDownloader.resolveUri(info.baseUrl, mpdUrl) else mpdUrl

            SegmentDownloader.downloadSegment(segmentUrl, dataSourceFactory, totalLength, bandwidthBudgetBytes)
            PrefetchLogger.d(message = "Downloaded ${bandwidthBudgetBytes} bytes of media for single-segment representation", operation = "handleVideoCache")
            1
        } catch (e: Exception) {
            PrefetchLogger.d(message = "Failed to download media bytes for single-segment: ${e.message}", operation = "handleVideoCache")
            0
        }
    }

    fun selectLowestVideoRepresentations(manifest: DashManifest, mpdUrl: String): List<RepresentationInfo> {
        // Collect the video representations of the first period
        val videoRepresentations = mutableListOf<RepresentationInfo>()
        // Only the first period is inspected, and only adaptation sets typed as video contribute
        // representations.
        val period = manifest.getPeriod(0)
        for (adaptationSet in period.adaptationSets) {
            if (adaptationSet.type == C.TRACK_TYPE_VIDEO) {
                adaptationSet.representations.forEach { representation ->
                    videoRepresentations.add(RepresentationInfo(representation))
                }
            }
        }

        if (videoRepresentations.isEmpty()) {
            PrefetchLogger.d(message = "No video representations found in DASH manifest: $mpdUrl", operation = "handleVideoCache")
            return emptyList()
        }

        // Sort by bitrate (lowest first) and pick the lowest count
        val lowestRepresentations = videoRepresentations.sortedWith(BitrateComparator()).take(LOWEST_QUALITY_COUNT)

        val bitrates = lowestRepresentations.joinToString(", ") { it.representation.format.bitrate.toString() }
        PrefetchLogger.d(message = "Prefetching from ${lowestRepresentations.size} lowest quality representation(s) (bitrates: $bitrates)", operation = "handleVideoCache")

        return lowestRepresentations
    }

    companion object {
        private const val SEGMENTS_TO_PREFETCH = 1
        /**
         * Int.MAX_VALUE makes take keep every sorted entry, so all video representations are
         * returned; HlsPrefetcher's variant selection reads this same constant.
         */
        internal const val LOWEST_QUALITY_COUNT = Int.MAX_VALUE
    }
}
