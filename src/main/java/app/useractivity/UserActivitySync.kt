/*
 * Keeps user activity (viewed story pages, viewed and liked moments, viewed and liked videos,
 * interaction responses) in step between the local database and a remote service.
 * uploadLocalActivities sends a deduplicated request on the IO dispatcher and marks the local rows
 * as synced only after a successful response. fetchAndUpsertActivities works the other way: it
 * pulls server activity, merges each kind into the database and the in-memory repositories, drops
 * local likes the server no longer lists, and stores totalActivities. resetForUser may flush
 * pending activity first and then clear all local data. State is shared through the companion's
 * singleton and its volatile totalActivities.
 */
package app.useractivity

import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.features.moments.models.local.MomentLikedStatus
import com.ixsafen.blazesdk.features.moments.models.local.MomentViewed
import com.ixsafen.blazesdk.features.stories.models.local.StoryPageStatus
import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import com.ixsafen.blazesdk.features.videos.models.local.VideoLikedStatus
import com.ixsafen.blazesdk.features.videos.models.local.VideoViewed
import com.ixsafen.blazesdk.interactions.models.local.InteractionStatus
import com.ixsafen.blazesdk.logger.UserActivityLogId
import com.ixsafen.blazesdk.networking.response_handlers.ApiCaller.safeApiCall
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.user_activity.GetUserActivityLambda
import com.ixsafen.blazesdk.user_activity.PostUserActivityLambda
import com.ixsafen.blazesdk.user_activity.models.requests.InteractionRequestDTO
import com.ixsafen.blazesdk.user_activity.models.requests.UserActivityRequest
import com.ixsafen.blazesdk.user_activity.models.requests.VideoActivityRequestDTO
import com.ixsafen.blazesdk.user_activity.models.responses.TotalActivities
import com.ixsafen.blazesdk.user_activity.models.responses.VideoActivityResponseDTO
import app.configuration.ConfigRepository
import interactions.InteractionsRepository
import app.logging.BlazeLogger.logError
import app.logging.BlazeLogger.logInfo
import moments.MomentsRepository
import app.remote.error.ApiError
import app.remote.error.ApiError as ApiFailure
import app.remote.error.ApiResult
import app.remote.error.ApiSuccess
import utils.toSeconds
import app.video.VideoActivityData
import app.datasource.DataSourceRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so the companion's instance is the only way to reach this class.
 */
internal class UserActivitySync private constructor() {

    companion object {
        internal val instance = UserActivitySync()

        @Volatile
        internal var totalActivities: TotalActivities? = null

        /**
         * Mark a batch of interaction statuses as synced (upload confirmed).
         */
        private fun markInteractionsSynced(interactionIds: ArrayList<String?>) {
            // The safe-call chain makes this a silent no-op when no database instance exists.
            BlazeDatabase.instance()?.interactionStatusDao?.updateInteractionStatuses(interactionIds)
        }

        // Log messages
        private fun fetchFailedMessage(response: ApiResult<*>) = "Fetch failed - $response"
        private fun clearingMessage() = "Clearing local data"
        private fun upsertMessage() = "Upserting remote data to local db"
        private fun syncCompletedMessage() = "Sync completed"
    }

    /**
     * Flushing happens only when all three hold: the remote-sync flag is on (a missing config
     * counts as off), user activity is enabled, and the user is not anonymous. The flush runs
     * before clearing, so it still sees the local data. A null or blank userId keeps local data.
     * Any throwable is reported and turned into ApiError rather than rethrown.
     */
    suspend fun resetForUser(userId: String?): ApiResult<Unit> {
        return try {
            val shouldFlush = (ConfigRepository.config?.configurations?.allowUserActivityRemoteSync ?: false) &&
                !BlazeSDK.disableUserActivity && !BlazeSDK.isAnonymousUser
            if (shouldFlush) {
                ActivityFlusher.flush()
            }
            if (!userId.isNullOrBlank()) {
                clearLocalData()
            }
            ApiSuccess(Unit)
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher(t, null)
            ApiError()
        }
    }

    suspend fun uploadLocalActivities(
        storyPages: List<StoryPageStatus>,
        moments: List<MomentViewed>,
        videos: List<VideoViewed>,
        likedMoments: List<String>,
        likedVideos: List<String>,
        interactionStatuses: List<InteractionStatus>,
    ) {
        // Arguments are positional. Each list is reduced to distinct ids, and an empty list
        // becomes null. For example, story pages with ids [a, a, b] send [a, b], and no story
        // pages send null.
        val request = UserActivityRequest(
            storyPages
                .map { it.pageId }
                .distinct()
                .ifEmpty { null },
            moments
                .map { it.momentId }
                .distinct()
                .ifEmpty { null },
            videos
                .map {
                    // The Float lastViewedMs is truncated to Long before the seconds conversion.
                    // distinctBy below keeps only the first entry per videoId and drops any later
                    // duplicates.
                    VideoActivityRequestDTO(
                        it.videoId,
                        it.lastViewedMs.toLong().toSeconds().toInt(),
                        it.isRead,
                    )
                }
                .distinctBy { it.videoId }
                .ifEmpty { null },
            likedMoments.distinct().ifEmpty { null },
            likedVideos.distinct().ifEmpty { null },
            interactionStatuses
                .map {
                    // As with videos, only the first response per interactionId is sent.
                    InteractionRequestDTO(
                        it.interactionId,
                        it.interactionValue,
                    )
                }
                .distinctBy { it.interactionId }
                .ifEmpty { null },
        )
        // safeApiCall wraps the lambda call into an ApiResult, and the network work runs on the IO
        // dispatcher.
        val response = withContext(Dispatchers.IO) {
            safeApiCall { PostUserActivityLambda(request)() }
        }
        // On any non-success result nothing is marked, so the rows keep their current sync state.
        if (response is ApiSuccess) {
            // Marking uses the caller's original lists, not the deduplicated request, so duplicate
            // rows are marked too. The steps run in sequence, so an exception partway through
            // leaves the earlier kinds marked and the later ones not.
            try {
                // Mark as synced
                storyPages.forEach { it.isSynced = true }
                // The flag is set on the objects before the DAO call, so the rows written carry
                // isSynced = true.
                BlazeDatabase.instance()?.storyPageDao?.updateStoryPageStatuses(storyPages)
                moments.forEach { it.isSynced = true }
                BlazeDatabase.instance()?.momentsViewedDao?.setMomentsAsSynced(moments)
                videos.forEach { it.isSynced = true }
                BlazeDatabase.instance()?.videosViewedDao?.setActivitiesForVideos(videos)
                BlazeDatabase.instance()?.momentsLikedDao?.setMomentsLikedAsSynced(likedMoments)
                BlazeDatabase.instance()?.videosLikedDao?.markSynced(likedVideos)
                // The ids are copied into an ArrayList because markInteractionsSynced takes
                // ArrayList<String?>.
                markInteractionsSynced(ArrayList(interactionStatuses.map { it.interactionId }))

                logInfo(UserActivityLogId.SYNC) { syncCompletedMessage() }
            } catch (t: Throwable) {
                BlazeSDK.globalThrowableCatcher(t, null)
            }
        }
    }

    /**
     * shouldContinue is checked once, after a successful fetch and before any write; null means
     * always proceed. When it returns false, nothing is upserted and totalActivities is left
     * unchanged.
     */
    suspend fun fetchAndUpsertActivities(shouldContinue: (() -> Boolean)?) {
        val response = withContext(Dispatchers.IO) {
            safeApiCall { GetUserActivityLambda()() }
        }
        if (response is ApiSuccess) {
            val activity = response.data
            if (shouldContinue != null && !shouldContinue()) return
            // A null server list becomes empty. For likes this matters: an empty server list
            // removes every locally liked moment or video in the steps below.
            val serverDisplayedStoryPages: List<String> = activity.viewedStoryPages ?: emptyList()
            val serverDisplayedMoments: List<String> = activity.viewedMoments ?: emptyList()
            val serverLikedMoments: List<String> = activity.likedMoments ?: emptyList()
            val serverInteractionStatuses = activity.interactionResponses ?: emptyList()
            val serverViewedVideos = activity.viewedVideos ?: emptyList()
            val serverLikedVideos: List<String> = activity.likedVideos ?: emptyList()

            logInfo(UserActivityLogId.UPSERT) { upsertMessage() }

            StoriesRepositoryImpl.updateDisplayedStoryPagesStatus(serverDisplayedStoryPages)
            MomentsRepository.updateDisplayedMoments(serverDisplayedMoments)

            // Liked Moments
            upsertLikedMoments(serverLikedMoments)

            InteractionsRepository.upsertInteractionStatuses(serverInteractionStatuses)

            // Displayed videos
            upsertVideoActivities(serverViewedVideos)

            // Liked videos
            upsertLikedVideos(serverLikedVideos)
            // Assigned only after all the upserts have been called.
            totalActivities = activity.totalActivities
        }

        // ApiFailure is an alias of ApiError; any other non-success result is not logged.
        if (response is ApiFailure) {
            logError(UserActivityLogId.FETCH) { fetchFailedMessage(response) }
        }
    }

    /**
     * Example: local likes [m1, m2] and server likes [m2, m3]. m1 is deleted and reported unliked
     * to MomentsRepository. Then m2 and m3 are written with both flags true; m2 keeps its stored
     * modifiedAt, and m3 gets the current time.
     */
    private fun upsertLikedMoments(serverLikedMoments: List<String>) {
        try {
            // Clean up moments that are no longer liked on the server
            val serverLikedSet = serverLikedMoments.toSet()
            val localLikedMoments = BlazeDatabase.instance()?.momentsLikedDao?.getAllLikedMomentIds() ?: emptyList()
            val momentsNoLongerLiked = localLikedMoments.filter { it !in serverLikedSet }

            if (momentsNoLongerLiked.isNotEmpty()) {
                BlazeDatabase.instance()?.momentsLikedDao?.deleteLikedMoment(momentsNoLongerLiked)
                momentsNoLongerLiked.forEach { momentId ->
                    MomentsRepository.updateLikedMoment(null, momentId, false, false)
                }
            }

            // Upsert all server liked moments, keeping the stored modification time where there is one
            val statuses = BlazeDatabase.instance()?.momentsLikedDao?.getAllLikedMoments(serverLikedMoments)
            val statusesMap = statuses?.associate { it.momentId to it.modifiedAt } ?: emptyMap()
            // Server ids that are not in the map get the current time as their modification time.
            val listToAdd = serverLikedMoments.map { MomentLikedStatus(it, true, true, statusesMap[it] ?: System.currentTimeMillis()) }
            BlazeDatabase.instance()?.momentsLikedDao?.update(listToAdd)
            serverLikedMoments.forEach { MomentsRepository.updateLikedMoment(null, it, true, false) }
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher(t, null)
        }
    }

    /**
     * Merges server video progress into the stored rows, then mirrors the merged values onto the
     * in-memory video objects of every category. Exceptions are reported, not rethrown.
     */
    private fun upsertVideoActivities(
        serverViewedVideos: List<VideoActivityResponseDTO>,
    ) {
        // Convert server entries
        val serverVideos = serverViewedVideos.map { entry ->
            VideoActivityData(
                entry.videoId,
                entry.lastReadPoint,
                entry.isFullyRead,
            )
        }

        try {
            // Query local video activities
            val videosDao = BlazeDatabase.instance()?.videosViewedDao ?: return
            // Only rows for the ids the server returned are read. If the database is missing, the
            // method returns before writing anything.
            val localEntries = videosDao.getViewedByIds(ArrayList(serverVideos.map { it.videoId })).associateBy { it.videoId }

            // Merge local and server video data
            val listToUpdate = serverVideos.map { video: VideoActivityData ->
                val localEntry: VideoViewed? = localEntries[video.videoId]
                // Read state only ever goes from false to true: a locally read video stays read
                // even if the server says otherwise.
                val mergedIsRead = localEntry?.isRead?.or(video.isFullyRead) ?: video.isFullyRead
                // The server gives seconds, so this multiplies as a Long and stores milliseconds
                // as a Float; lastReadPoint 8 becomes 8000f. The server value replaces the local
                // one even when it is smaller.
                val newLastViewedMs = (video.lastReadPoint.toLong() * 1000).toFloat()

                // Determine if we should update modifiedAt
                val newModifiedAt: Long = when {
                    // modifiedAt is renewed for a new row, for a row that has just become read, or
                    // when progress grew. Example: local 5000f and server 8 give 8000f > 5000f, so
                    // the time is now; server 3 gives 3000f, so the old modifiedAt is kept.
                    localEntry == null -> System.currentTimeMillis()
                    video.isFullyRead && !localEntry.isRead -> System.currentTimeMillis()
                    newLastViewedMs > localEntry.lastViewedMs -> System.currentTimeMillis()
                    else -> localEntry.modifiedAt
                }

                // The second argument is always true for rows built here.
                VideoViewed(
                    video.videoId,
                    true,
                    newLastViewedMs,
                    mergedIsRead,
                    newModifiedAt,
                )
            }

            // Update Room
            videosDao.setActivitiesForVideos(listToUpdate)

            // Update in-memory repository
            listToUpdate.forEach { viewedVideo ->
                DataSourceRepositoryImpl.videos.entries.forEach { (category, categoryVideos) ->
                    val video = categoryVideos.firstOrNull { it.id == viewedVideo.videoId } ?: return@forEach
                    // Every category that holds the video is updated, but only the first match
                    // within each category; return@forEach skips to the next category.
                    video.isRead = viewedVideo.isRead
                    video.lastTimeSpentOnVideo = viewedVideo.lastViewedMs
                    // The category updaters fire only for read videos, once per category that
                    // holds the video.
                    if (viewedVideo.isRead) {
                        DataSourceRepositoryImpl.nextVideoUpdater.update(category)
                        DataSourceRepositoryImpl.unreadCountUpdates.tryEmit(category)
                    }
                }
            }
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher(t, null)
        }
    }

    /**
     * Follows the same order as the moment likes: delete local likes missing on the server and
     * report them unliked, then upsert every server like, keeping the stored modifiedAt where one
     * exists.
     */
    private fun upsertLikedVideos(serverLikedVideos: List<String>) {
        try {
            // Clean up videos that are no longer liked on the server
            val serverLikedSet = serverLikedVideos.toSet()
            val localLikedVideos = BlazeDatabase.instance()?.videosLikedDao?.getLikedIds() ?: emptyList()
            val videosNoLongerLiked = localLikedVideos.filter { it !in serverLikedSet }

            if (videosNoLongerLiked.isNotEmpty()) {
                BlazeDatabase.instance()?.videosLikedDao?.deleteSyncedByIds(ArrayList(videosNoLongerLiked))
                videosNoLongerLiked.forEach { videoId ->
                    DataSourceRepositoryImpl.updateLikedVideo(null, videoId, false, false)
                }
            }

            // Upsert all server liked videos, keeping the stored modification time where there is one
            val statuses = BlazeDatabase.instance()?.videosLikedDao?.getStatusesByIds(serverLikedVideos)
            val statusesMap = statuses?.associate { it.videoId to it.modifiedAt } ?: emptyMap()
            // Ids with no stored status get the current time.
            val listToAdd = serverLikedVideos.map { VideoLikedStatus(it, true, true, statusesMap[it] ?: System.currentTimeMillis()) }
            BlazeDatabase.instance()?.videosLikedDao?.upsertStatuses(ArrayList(listToAdd))
            serverLikedVideos.forEach { videoId ->
                DataSourceRepositoryImpl.updateLikedVideo(null, videoId, true, false)
            }
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher(t, null)
        }
    }

    /**
     * Wipes every activity table and the in-memory id sets, and resets totalActivities. Only the
     * interaction delete is guarded, so an exception from an earlier delete propagates to the
     * caller; resetForUser catches it.
     */
    internal fun clearLocalData() {
        logInfo(UserActivityLogId.CLEAR) { clearingMessage() }
        totalActivities = null
        BlazeDatabase.instance()?.storyPageDao?.deleteStoryPageStatuses()
        BlazeDatabase.instance()?.momentsLikedDao?.deleteMomentsLiked()
        BlazeDatabase.instance()?.momentsViewedDao?.deleteLikedMoments()
        BlazeDatabase.instance()?.videosLikedDao?.deleteAll()
        BlazeDatabase.instance()?.videosViewedDao?.deleteAll()
        // the repositories keep what the stories and moments tables hold in memory too
        StoriesRepositoryImpl.displayedPageIds.clear()
        MomentsRepository.displayedMomentIds.clear()
        MomentsRepository.likedMomentIds.clear()
        try {
            // A failure here is reported and does not undo the deletions before it.
            BlazeDatabase.instance()?.interactionStatusDao?.deleteAllInteractionStatuses()
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher(t, null)
        }
    }
}
