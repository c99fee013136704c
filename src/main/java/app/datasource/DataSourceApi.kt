/*
 * Defines how a data source loads videos for a layout and reports whether an entry's source has
 * changed. Failures from the suspend fetch come back as a failed Result rather than being thrown
 * to the caller.
 */
package app.datasource

import app.cast.DataSourceProvider
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel as VideoItem

interface DataSourceApi : DataSourceProvider {
    suspend fun getVideos(
        dataSource: BlazeDataSourceType?,
        layoutId: String,
        layoutLanguage: String,
        shouldDistinct: Boolean = false,
        shouldRefresh: Boolean,
        orderType: String? = null,
        advancedOrderType: String? = null,
        matcher: Map<String, @JvmSuppressWildcards Any?>? = null,
    ): Result<List<VideoItem>>

    fun hasDataSourceChanged(
        entryId: String,
        dataSource: BlazeDataSourceType,
        isCachedVideoExist: Boolean,
        broadcasterId: String,
        matcher: String? = null,
        extraData: String? = null,
    ): Boolean
}
