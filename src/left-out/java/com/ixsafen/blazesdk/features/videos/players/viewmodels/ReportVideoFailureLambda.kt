/*
 * Sends a like update for one video through videosRepository.updateLike and reports a
 * FailedToUpdateLikeError when the result is an ApiError. State 0 reads the source key, video id
 * and isLiked and starts the call. If that call suspends, state 1 takes its result from the
 * resume. Both paths meet at the ApiError check, so a result that is not an ApiError ends the run
 * with nothing more done.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.ixsafen.blazesdk.features.videos.players.viewmodels

import app.remote.error.ApiError
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import com.ixsafen.blazesdk.shared.results.ErrorResult
import com.ixsafen.blazesdk.shared.results.FailedToUpdateLikeError
import com.ixsafen.blazesdk.shared.results.EventBuilder
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import reporting.ErrorReporter

class ReportVideoFailureLambda(
    val videoPlayerViewModel: VideoPlayerViewModel,
    val video: VideoModel,
    completion: Continuation<Any?>?
) : SuspendLambda(1, completion), Function1<Any?, Any?> {

    var label: Int = 0

    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return ReportVideoFailureLambda(videoPlayerViewModel, video, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?): Any? {
        return ReportVideoFailureLambda(videoPlayerViewModel, video, p1 as Continuation<Any?>).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        val toggleResult: Any?

        when (label) {
            0 -> {
                result.getOrThrow()
                val viewModel = videoPlayerViewModel
                val videosRepository = viewModel.videosRepository
                val sourceKey = viewModel.getSourceKey()
                val videoId = video.id
                // The current isLiked value is passed as it stands; this method does not invert
                // it.
                val isLiked = video.isLiked
                // label moves to 1 before the call, so a resume reads the result instead of
                // sending the update again.
                label = 1
                toggleResult = videosRepository.updateLike(sourceKey, videoId, isLiked, this)

                if (toggleResult === suspended) return suspended
            }

            1 -> {
                toggleResult = result.getOrThrow()
            }

            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }

        if (toggleResult is ApiError) {
            val error: ErrorResult = FailedToUpdateLikeError()
            // Only video.id identifies the failure in the metadata; the source key is not
            // attached.
            error.metadata = EventBuilder.of("videoId", video.id, "metadata")
            ErrorReporter.report(error)
        }

        return Unit
    }
}
