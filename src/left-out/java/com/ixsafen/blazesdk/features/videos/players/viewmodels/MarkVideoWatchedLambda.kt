/*
 * Marks the view model's current item as watched and, when the item's state is
 * VideoItemState.Loaded, notifies the shared VideosRepository streams. It sends the Loading(true)
 * action first. Then, for every videosCache entry whose key equals the source key, it emits that
 * key on invalidatedKeys and a one-entry map from source key to position on watchProgressUpdates.
 * Any throwable from that loop goes to BlazeSDK.globalThrowableCatcher. The run finishes without
 * suspending, and a resume in state 1 only rethrows a delivered failure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.ixsafen.blazesdk.features.videos.players.viewmodels

import com.ixsafen.blazesdk.shared.BlazeSDK
import datasource.VideosRepository
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import app.auth.util.PositionUtils
import videoitem.VideoItemState

class MarkVideoWatchedLambda(val videoPlayerViewModel: VideoPlayerViewModel, completion: Continuation<Any?>?) :
    SuspendLambda(1, completion), Function1<Any?, Any?> {

    var label: Int = 0

    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return MarkVideoWatchedLambda(videoPlayerViewModel, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?): Any? {
        return MarkVideoWatchedLambda(videoPlayerViewModel, p1 as Continuation<Any?>).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                // A null current item skips all the work, including the Loading action.
                val currentVideoModelWrapper = videoPlayerViewModel.getCurrentItem()
                if (currentVideoModelWrapper != null) {
                    videoPlayerViewModel.handlePlayerAction(VideoPlayerViewModel.PlayerAction.Loading(true))
                    // isWatched is set whatever the item's state, but the notifications below need
                    // Loaded.
                    currentVideoModelWrapper.isWatched = true
                    val videoDetailsState = currentVideoModelWrapper.state
                    if (videoDetailsState is VideoItemState.Loaded) {
                        // position may be null and is still published as the map value.
                        val position: Int? = PositionUtils.getPosition(videoPlayerViewModel.playbackTracker, videoPlayerViewModel.getCurrentItem())
                        val sourceKey = videoPlayerViewModel.getSourceKey()
                        label = 1
                        // Notifies cache listeners for the matching source key and publishes the watch position
                        try {
                            val entries = VideosRepository.videosCache.entries
                            for (entry in entries) {
                                if (entry.key == sourceKey) {
                                    val invalidatedKeys = VideosRepository.invalidatedKeys
                                    val key = entry.key
                                    // tryEmit returns without suspending, so the loop has no
                                    // suspension point.
                                    invalidatedKeys.tryEmit(key)
                                    VideosRepository.watchProgressUpdates.tryEmit(mapOf(sourceKey to position))
                                }
                            }
                        } catch (e: Throwable) {
                            BlazeSDK.globalThrowableCatcher.invoke(e, null)
                        }
                    }
                }
            }

            1 -> {
                result.getOrThrow()
            }

            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        return Unit
    }
}
