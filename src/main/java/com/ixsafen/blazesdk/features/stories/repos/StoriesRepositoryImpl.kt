package com.ixsafen.blazesdk.features.stories.repos

import app.network.ApiServices
import app.remote.error.ApiResult
import app.remote.error.ApiSuccess
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.features.shared.repos.fetchForDataSource
import com.ixsafen.blazesdk.features.stories.models.dto.StoryDto
import com.ixsafen.blazesdk.features.stories.models.ui.StoryModel
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import obsanex.StoriesRepository
import pages.toPageModel

/**
 * Fetches the stories of a data source from the content API for an entry (a widget or a
 * player), and keeps which story pages were displayed, also in the SDK's database for the
 * user-activity sync: a story whose pages all were is read.
 */
internal object StoriesRepositoryImpl : StoriesRepository {

    private val dataSources = ConcurrentHashMap<String, BlazeDataSourceType>()

    internal val displayedPageIds: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())

    override suspend fun fetchStories(
        type: BlazeDataSourceType,
        entryId: String,
        extras: Map<String, Any?>?,
        userId: String,
        shouldRespectPreviousLoadTimestamp: Boolean,
        shouldRetryWhileIgnoringCache: Boolean,
        dataSourceFiltersJson: String?,
        filterLabels: String?
    ): ApiResult<List<StoryModel>> {
        dataSources[entryId] = type
        val result = fetchForDataSource(
            type,
            { query -> ApiServices.contentApi.getStories(query) },
            { recommendation, query -> ApiServices.contentApi.getStoriesRecommendations(recommendation, query) }
        )
        return if (result is ApiSuccess) ApiSuccess(result.data.result.orEmpty().mapNotNull { it?.toStoryModel() }) else result as ApiResult<Nothing>
    }

    /**
     * True when the entry's last fetch was for another data source (or none).
     */
    override fun hasDataSourceChanged(
        entryId: String,
        dataSource: BlazeDataSourceType,
        isInteractiveMode: Boolean,
        broadcasterId: String,
        experimentSlug: String?,
        filterLabels: String?
    ): Boolean = dataSources[entryId] != dataSource

    /** [isSynced]: what the content API has; else seen here, to upload. */
    fun updateDisplayedStoryPagesStatus(pageIds: List<String>, isSynced: Boolean = true) {
        displayedPageIds.addAll(pageIds)
        BlazeDatabase.instance()?.storyPageDao?.insert(pageIds, isSynced)
    }

    fun isDisplayed(pageIds: List<String>): Boolean = displayedPageIds.containsAll(pageIds)

    /** A story without an id is dropped; one without pages is never read. */
    private fun StoryDto.toStoryModel(): StoryModel? {
        val storyId = id ?: return null
        val pageIds = pages.orEmpty().mapNotNull { it?.id }
        return StoryModel(
            id = storyId,
            title = title.orEmpty(),
            description = description.orEmpty(),
            thumbnailUrl = thumbnailUrl,
            isLive = isLive ?: false,
            updateTimestamp = updatedTime ?: Date(),
            pageIds = pageIds,
            extraInfo = extraInfo.orEmpty().mapNotNull { (key, value) -> if (key != null && value != null) key to value else null }.toMap(),
            isRead = pageIds.isNotEmpty() && displayedPageIds.containsAll(pageIds),
            pages = pages.orEmpty().mapNotNull { it?.toPageModel() },
        )
    }
}
