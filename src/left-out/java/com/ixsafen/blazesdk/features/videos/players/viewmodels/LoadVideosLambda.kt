/*
 * Loads the videos for one video id and passes them to the view model's onVideosLoaded with the
 * captured ads config and position. It first asks videosRepository.getVideosById and returns with
 * those videos if there are any; only an empty result leads to the suspending VideosDataSource
 * fetch. The view model, config and position are saved in fields before that fetch so that state 1
 * can restore them on resume. Only an ApiSuccess result from the fetch reaches onVideosLoaded.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.ixsafen.blazesdk.features.videos.players.viewmodels

import app.remote.error.ApiSuccess
import com.ixsafen.blazesdk.ads.models.ui.BlazeVideosAdsConfigType
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import datasource.VideosDataSource
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class LoadVideosLambda(
    val videoId: String?,
    val videoPlayerViewModel: VideoPlayerViewModel,
    val categoryId: String?,
    val adsConfig: BlazeVideosAdsConfigType,
    val positionToLoadIn: Int,
    completion: Continuation<Any?>?
) : SuspendLambda(1, completion), Function1<Any?, Any?> {

    var savedViewModel: VideoPlayerViewModel? = null

    var savedAdsConfig: BlazeVideosAdsConfigType? = null

    var savedPosition: Int = 0

    var label: Int = 0

    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return LoadVideosLambda(videoId, videoPlayerViewModel, categoryId, adsConfig, positionToLoadIn, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?): Any? {
        // invoke goes through create, so the new instance receives all five captured values and a
        // label of 0.
        return (create(p1 as Continuation<*>) as LoadVideosLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        val viewModel: VideoPlayerViewModel
        val config: BlazeVideosAdsConfigType
        val position: Int
        val fetchResult: Any?
        when (label) {
            0 -> {
                result.getOrThrow()
                // A null videoId ends the coroutine at once, with no load and no callback.
                val id = videoId ?: return Unit
                viewModel = videoPlayerViewModel
                val category = categoryId
                config = adsConfig
                position = positionToLoadIn

                // ids wraps the single id and is only used by the remote fetch below.
                val ids = BlazeDataSourceType.Ids(listOf(id))
                val cachedVideos = viewModel.videosRepository.getVideosById(id)
                // Cache hit: if the repository already holds, say, two videos under this id, both
                // are delivered at once and no request is made.
                if (cachedVideos.isNotEmpty()) {
                    viewModel.onVideosLoaded(cachedVideos, config, position)
                    return Unit
                }

                val videosRepository = viewModel.videosRepository
                val requestOrigin = viewModel.getRequestOrigin()
                // These fields survive the suspension and the locals do not, which is why state 1
                // reads the values back from here.
                savedViewModel = viewModel
                savedAdsConfig = config
                savedPosition = position
                label = 1
                // The returned value is either COROUTINE_SUSPENDED or the finished response, which
                // the check after the when handles.
                fetchResult = VideosDataSource.`getVideos$default`(
                    videosRepository,
                    ids,
                    category,
                    requestOrigin,
                    true,
                    true,
                    null,
                    null,
                    null,
                    this,
                    224,
                    null
                )
                if (fetchResult === suspended) {
                    return suspended
                }
            }
            1 -> {
                position = savedPosition
                // The non-null assertions hold because state 1 is only reached after state 0 has
                // filled these fields.
                config = savedAdsConfig!!
                viewModel = savedViewModel!!
                fetchResult = result.getOrThrow()
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }

        // Any other result ends the run without calling onVideosLoaded.
        if (fetchResult is ApiSuccess<*>) {
            // The cast to List<VideoModel> is unchecked, so data of another element type fails
            // only later, when its elements are read.
            viewModel.onVideosLoaded(fetchResult.data as List<VideoModel>, config, position)
        }
        return Unit
    }
}
