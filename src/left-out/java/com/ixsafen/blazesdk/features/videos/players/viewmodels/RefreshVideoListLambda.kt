/*
 * Reloads the list stored under the view model's source key and passes it to onVideosLoaded.
 * Before that it brings selectedVideoIndex into line with selectedVideoId. The run finishes
 * without suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.ixsafen.blazesdk.features.videos.players.viewmodels

import com.ixsafen.blazesdk.ads.models.ui.BlazeVideosAdsConfigType
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import kotlin.collections.CollectionsKt
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class RefreshVideoListLambda(
    val videoPlayerViewModel: VideoPlayerViewModel,
    val adsConfig: BlazeVideosAdsConfigType,
    val positionToLoadIn: Int,
    completion: Continuation<Any?>?
) : SuspendLambda(1, completion), Function1<Any?, Any?> {

    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return RefreshVideoListLambda(videoPlayerViewModel, adsConfig, positionToLoadIn, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?): Any? {
        // invoke goes through create, so the new instance receives the view model, ads config and
        // position.
        return (create(p1 as Continuation<*>) as RefreshVideoListLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        val viewModel: VideoPlayerViewModel = videoPlayerViewModel
        val videos = viewModel.videosRepository
            .getVideosById(viewModel.getSourceKey())
        val videosCopy = CollectionsKt.f1(videos)
        val currentSelectedVideoId: String? = viewModel.selectedVideoId
        // With no selected id, selectedVideoIndex is left as it was.
        if (currentSelectedVideoId == null) {
            viewModel.onVideosLoaded(videosCopy, adsConfig, positionToLoadIn)
        } else {
            // A linear search for the first element whose id equals the selected id; for ids [a,
            // b, c] with b selected, idx ends at 1.
            val iterator = videosCopy.iterator()
            var idx: Int = 0
            while (iterator.hasNext()) {
                // Each element is cast to VideoModel, and an element of another type throws
                // ClassCastException.
                if ((iterator.next() as VideoModel).id == currentSelectedVideoId) {
                    viewModel.selectedVideoIndex = idx
                    viewModel.onVideosLoaded(videosCopy, adsConfig, positionToLoadIn)
                    return Unit
                } else {
                    idx++
                }
            }

            // -1 records that the selected id is not in the refreshed list; onVideosLoaded still
            // runs.
            viewModel.selectedVideoIndex = -1
            viewModel.onVideosLoaded(videosCopy, adsConfig, positionToLoadIn)
            return Unit
        }

        return Unit
    }
}
