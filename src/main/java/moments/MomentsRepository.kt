package moments

import app.network.ApiServices
import app.remote.error.ApiResult
import app.remote.error.ApiSuccess
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.features.moments.models.local.MomentLikedStatus
import com.ixsafen.blazesdk.features.moments.models.dto.MomentDto
import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel
import com.ixsafen.blazesdk.features.shared.repos.fetchForDataSource
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import pages.toCtaUiModel

/**
 * Fetches the moments of a data source from the content API, and keeps which moments were
 * displayed (read) and which the user likes, also in the SDK's database for the user-activity
 * sync.
 */
internal object MomentsRepository {

    internal val displayedMomentIds: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())

    suspend fun fetchMoments(dataSource: BlazeDataSourceType): ApiResult<List<MomentModel>> {
        val result = fetchForDataSource(
            dataSource,
            { query -> ApiServices.contentApi.getMoments(query) },
            { recommendation, query -> ApiServices.contentApi.getMomentsRecommendations(recommendation, query) }
        )
        return if (result is ApiSuccess) ApiSuccess(result.data.result.orEmpty().mapNotNull { it?.toMomentModel() }) else result as ApiResult<Nothing>
    }

    internal val likedMomentIds: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())

    /** [shouldSync]: the user's own change, to upload; else what the content API has. */
    fun updateLikedMoment(sourceId: String?, momentId: String, isLiked: Boolean, shouldSync: Boolean) {
        if (isLiked) likedMomentIds.add(momentId) else likedMomentIds.remove(momentId)
        if (shouldSync) BlazeDatabase.instance()?.momentsLikedDao?.update(listOf(MomentLikedStatus(momentId, isLiked, false, System.currentTimeMillis())))
    }

    /** [isSynced]: what the content API has; else seen here, to upload. */
    fun updateDisplayedMoments(momentIds: List<String>, isSynced: Boolean = true) {
        displayedMomentIds.addAll(momentIds)
        BlazeDatabase.instance()?.momentsViewedDao?.insert(momentIds, isSynced)
    }

    /** A moment without an id is dropped. */
    private fun MomentDto.toMomentModel(): MomentModel? {
        val momentId = id ?: return null
        return MomentModel(
            id = momentId,
            title = title.orEmpty(),
            description = description.orEmpty(),
            thumbnailUrl = thumbnailUrl,
            isLive = isLive ?: false,
            updateTimestamp = updatedTime ?: Date(),
            extraInfo = extraInfo.orEmpty().mapNotNull { (key, value) -> if (key != null && value != null) key to value else null }.toMap(),
            isRead = momentId in displayedMomentIds,
            mediaUrl = mediaUrl,
            cta = cta?.toCtaUiModel(),
            followEntities = followEntities.orEmpty().filter { it?.entityId != null }.map { it!! },
            isLiked = momentId in likedMomentIds,
        )
    }
}
