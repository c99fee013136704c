/*
 * Creates a BlazeVideoManager, either around a caller-supplied ExoPlayer or around a new one built
 * from the SDK application and a PlayerConfig. For a new player, buildLoadControl tunes buffering
 * to the config's dominant video type, media comes from the prefetch manager's source factory, and
 * looping or pause-at-end is set from the config. Any exception during creation goes to the SDK's
 * global catcher and gives a null result.
 */
package player.video

import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import app.renderer.Config as PlayerConfig
import com.ixsafen.blazesdk.players.BlazeVideoManager
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineScope
import mediacache.PrefetchManager

internal class VideoPlayerFactory {
    /**
     * This value is read once, when the factory is constructed. If the SDK has no application at
     * that moment, no new players can be built, even if one is set later.
     */
    val application = BlazeSDK.application

    fun createVideoManager(
        config: PlayerConfig,
        exoPlayer: ExoPlayer?,
        coroutineScope: CoroutineScope,
    ): BlazeVideoManager? {
        return runCatching {
            when {
                // A supplied player takes precedence and is wrapped without applying any of the
                // config's settings.
                exoPlayer != null -> BlazeVideoManager(
                    player = exoPlayer,
                    videoManagerScope = coroutineScope,
                )

                application != null -> {
                    val loadControl = buildLoadControl(config)
                    // The 100 ms seek increments make seek-forward and seek-back move in small
                    // steps. Decoder fallback lets the renderer try a lower-priority decoder when
                    // the first one fails to initialise.
                    val player = ExoPlayer.Builder(application)
                        .setSeekParameters(config.seekParameters)
                        .setLoadControl(loadControl)
                        .setHandleAudioBecomingNoisy(true)
                        .setSeekForwardIncrementMs(100L)
                        .setSeekBackIncrementMs(100L)
                        .setRenderersFactory(
                            DefaultRenderersFactory(application)
                                .setEnableDecoderFallback(true),
                        )
                        .setMediaSourceFactory(PrefetchManager.mediaSourceFactory(application))
                        .build()

                    // With looping on, the current item repeats indefinitely; otherwise playback
                    // pauses at the end of each item instead of moving on to the next.
                    if (config.loopVideos) {
                        player.repeatMode = Player.REPEAT_MODE_ONE
                    } else {
                        player.pauseAtEndOfMediaItems = true
                    }

                    BlazeVideoManager(
                        player = player,
                        videoManagerScope = coroutineScope,
                    )
                }
                else -> null
            }
        }.onFailure {
            BlazeSDK.globalThrowableCatcher.invoke(it, null)
        }.getOrNull()
    }

    companion object {
        /**
         * Builds load control settings based on the dominant video type.
         */
        fun buildLoadControl(config: PlayerConfig): DefaultLoadControl {
            // The when has no else branch, so every DominantVideoType needs its own branch. For
            // example, BaseMp4Video starts playback once 2 s is buffered, keeps at most 50 s, and
            // sets no back buffer, while the multi-dynamic type keeps 120 s behind the playhead.
            return when (config.dominantVideoType) {
                app.renderer.DominantVideoType.BaseMp4Video -> {
                    DefaultLoadControl.Builder()
                        .setBufferDurationsMs(
                            2_000,    // MIN_BUFFER_MS
                            50_000,   // MAX_BUFFER_MS
                            2_000,    // BUFFER_FOR_PLAYBACK_MS
                            2_000,    // BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
                        )
                        .setPrioritizeTimeOverSizeThresholds(true)
                        .build()
                }

                // For looping video, playback starts after 1 s is buffered, and 1 s behind the
                // playhead is retained, counted from the preceding keyframe.
                app.renderer.DominantVideoType.BaseMp4VideoLoop -> {
                    DefaultLoadControl.Builder()
                        .setBufferDurationsMs(
                            2_000,     // MIN_BUFFER_MS
                            60_000,    // MAX_BUFFER_MS
                            1_000,     // BUFFER_FOR_PLAYBACK_MS
                            2_000,     // BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
                        )
                        .setPrioritizeTimeOverSizeThresholds(true)
                        .setBackBuffer(
                            1_000,        // BACK_BUFFER_DURATION_MS
                            true,        // RETAIN_BACK_BUFFER_FROM_KEYFRAME
                        )
                        .build()
                }

                app.renderer.DominantVideoType.BaseMultiDynamicMp4Video -> {
                    DefaultLoadControl.Builder()
                        .setBufferDurationsMs(
                            3_000,     // MIN_BUFFER_MS
                            60_000,    // MAX_BUFFER_MS
                            1_500,     // BUFFER_FOR_PLAYBACK_MS
                            2_500,     // BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
                        )
                        .setPrioritizeTimeOverSizeThresholds(true)
                        .setBackBuffer(
                            120_000, // BACK_BUFFER_DURATION_MS
                            true,   // RETAIN_BACK_BUFFER_FROM_KEYFRAME
                        )
                        .build()
                }
            }
        }
    }
}
