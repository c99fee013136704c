/*
 * Declares the contract for loading stories for an entry and for checking whether a given data
 * source has changed.
 */
package obsanex

import com.ixsafen.blazesdk.data_source.BlazeDataSourceType

internal interface StoriesRepository {

    /**
     * The result is typed Any?, so callers get no typed result; extras, filters and the
     * cache-ignoring retry default to null or false.
     */
    suspend fun fetchStories(
        type: BlazeDataSourceType,
        entryId: String,
        extras: Map<String, Any?>? = null,
        userId: String,
        shouldRespectPreviousLoadTimestamp: Boolean,
        shouldRetryWhileIgnoringCache: Boolean = false,
        dataSourceFiltersJson: String? = null,
        filterLabels: String? = null
    ): Any?

    fun hasDataSourceChanged(
        entryId: String,
        dataSource: BlazeDataSourceType,
        isInteractiveMode: Boolean,
        broadcasterId: String,
        experimentSlug: String? = null,
        filterLabels: String? = null
    ): Boolean
}
