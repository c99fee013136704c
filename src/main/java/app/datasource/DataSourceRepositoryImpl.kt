package app.datasource

import app.mapping.VideoMapper
import app.network.ApiServices
import app.remote.error.ApiError
import app.remote.error.ApiSuccess
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.features.videos.models.local.VideoLikedStatus
import com.ixsafen.blazesdk.features.videos.models.local.VideoViewed
import kotlinx.coroutines.flow.MutableSharedFlow
import com.ixsafen.blazesdk.features.shared.repos.fetchForDataSource
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import com.ixsafen.blazesdk.shared.exceptions.BlazeException
import java.util.concurrent.ConcurrentHashMap

/**
 * Fetches the videos of a data source from the content API for a layout (a widget or a player),
 * read as the SDK's database keeps them, and keeps each layout's videos. A failed request comes
 * back as a failure holding a [BlazeException] whose message is the API's error.
 */
internal object DataSourceRepositoryImpl : DataSourceApi {

    private val dataSources = ConcurrentHashMap<String, BlazeDataSourceType>()

    /** The videos each layout fetched last, by layout. */
    val videos = ConcurrentHashMap<String, List<VideoModel>>()

    /** The layouts whose next unread video may have changed. */
    val nextVideoUpdater = LayoutUpdates()

    /** The layouts whose count of unread videos changed. */
    val unreadCountUpdates = MutableSharedFlow<String>(extraBufferCapacity = 64)

    override suspend fun getVideos(
        dataSource: BlazeDataSourceType?,
        layoutId: String,
        layoutLanguage: String,
        shouldDistinct: Boolean,
        shouldRefresh: Boolean,
        orderType: String?,
        advancedOrderType: String?,
        matcher: Map<String, Any?>?,
    ): Result<List<VideoModel>> {
        if (dataSource == null) return Result.success(emptyList())
        dataSources[layoutId] = dataSource
        return when (val result = fetchForDataSource(
            dataSource,
            { query -> ApiServices.contentApi.getVideos(query) },
            { recommendation, query -> ApiServices.contentApi.getVideosRecommendations(recommendation, query) }
        )) {
            is ApiSuccess -> Result.success(VideoMapper.toVideoModels(result.data.result).let { if (shouldDistinct) it.distinctBy { video -> video.id } else it }.withActivity().also { videos[layoutId] = it })
            is ApiError -> Result.failure(BlazeException(result.toString(), result.cause))
        }
    }

    /**
     * True when the layout's last fetch was for another data source (or none).
     */
    override fun hasDataSourceChanged(
        entryId: String,
        dataSource: BlazeDataSourceType,
        isCachedVideoExist: Boolean,
        broadcasterId: String,
        matcher: String?,
        extraData: String?,
    ): Boolean = dataSources[entryId] != dataSource

    private fun List<VideoModel>.withActivity(): List<VideoModel> {
        val kept = BlazeDatabase.instance()?.videosViewedDao?.getViewedByIds(ArrayList(map { it.id }))?.associateBy { it.videoId }.orEmpty()
        forEach { video -> kept[video.id]?.let { video.isRead = it.isRead; video.lastTimeSpentOnVideo = it.lastViewedMs } }
        return this
    }

    /** The user watched [videoId] up to [positionMs], to its end when [fullyRead]: kept to upload. A read video stays read. */
    fun markVideoRead(videoId: String, positionMs: Long, fullyRead: Boolean) {
        val dao = BlazeDatabase.instance()?.videosViewedDao ?: return
        val read = fullyRead || dao.getViewedByIds(arrayListOf(videoId)).any { it.isRead }
        dao.setActivitiesForVideos(listOf(VideoViewed(videoId, false, positionMs.toFloat(), read)))
    }

    /** [shouldSync]: the user's own change, to upload; else what the content API has. */
    fun updateLikedVideo(sourceId: String?, videoId: String, isLiked: Boolean, shouldSync: Boolean) {
        if (shouldSync) BlazeDatabase.instance()?.videosLikedDao?.upsertStatuses(arrayListOf(VideoLikedStatus(videoId, isLiked)))
    }

    /** Tells which layout changed. */
    class LayoutUpdates {
        val layouts = MutableSharedFlow<String>(extraBufferCapacity = 64)

        fun update(layoutId: String) = layouts.tryEmit(layoutId)
    }
}
