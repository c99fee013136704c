package app.datasource

import app.mapping.VideoMapper
import app.network.ApiServices
import app.remote.error.ApiError
import app.remote.error.ApiSuccess
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.features.shared.repos.fetchForDataSource
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import com.ixsafen.blazesdk.shared.exceptions.BlazeException
import java.util.concurrent.ConcurrentHashMap

/**
 * Fetches the videos of a data source from the content API for a layout (a widget or a player).
 * A failed request comes back as a failure holding a [BlazeException] whose message is the API's
 * error.
 */
internal object DataSourceRepositoryImpl : DataSourceApi {

    private val dataSources = ConcurrentHashMap<String, BlazeDataSourceType>()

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
            is ApiSuccess -> Result.success(VideoMapper.toVideoModels(result.data.result).let { if (shouldDistinct) it.distinctBy { video -> video.id } else it })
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
}
