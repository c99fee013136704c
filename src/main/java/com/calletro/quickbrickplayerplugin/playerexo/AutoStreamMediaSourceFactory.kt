package com.calletro.quickbrickplayerplugin.playerexo

import android.os.Handler

import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

import com.calletro.util.APLogger

import java.nio.charset.Charset

// Automatically selects factory based on the stream
class AutoStreamMediaSourceFactory(private val httpDataSourceFactory: HttpDataSource.Factory): MediaSource.Factory {
    companion object {
    }

    /**
     * Assigned only inside prepareSource once the stream type is known. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var delegateFactory: MediaSource.Factory

    private var userAgent: String? = null
    private var drmSessionManager: DrmSessionManager? = null
    private var drmSessionManagerProvider: DrmSessionManagerProvider? = null
    private var loadErrorHandlingPolicy: LoadErrorHandlingPolicy? = null
    private var drmHttpDataSourceFactory: HttpDataSource.Factory? = null

    override fun getSupportedTypes(): IntArray {
        return intArrayOf(
            C.CONTENT_TYPE_DASH,
            C.CONTENT_TYPE_HLS,
            C.CONTENT_TYPE_OTHER
        )
    }

    /**
     * Returns a placeholder at once. The network request that picks the real source type happens
     * only when the player prepares it.
     */
    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        return DeferredMediaSource(mediaItem)
    }

    override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MediaSource.Factory {
        // We must store the policy configured by the user to set it later once configuration is done
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy
        return this
    }

    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource.Factory {
        // We must store the policy configured by the user to set it later once configuration is done
        this.drmSessionManagerProvider = drmSessionManagerProvider
        return this
    }

    fun setDrmHttpDataSourceFactory(drmHttpDataSourceFactory: HttpDataSource.Factory?): MediaSource.Factory {
        // We must store the policy configured by the user to set it later once configuration is done
        this.drmHttpDataSourceFactory = drmHttpDataSourceFactory
        return this
    }

    fun setDrmSessionManager(drmSessionManager: DrmSessionManager?): MediaSource.Factory {
        // We must store the policy configured by the user to set it later once configuration is done
        this.drmSessionManager = drmSessionManager
        return this
    }

    fun setUserAgent(userAgent: String?): MediaSource.Factory {
        // We must store the policy configured by the user to set it later once configuration is done
        this.userAgent = userAgent
        return this
    }



    /**
     * Wraps the real source, which exists only after prepareSource. Listener calls made before
     * then are queued and replayed in order. createPeriod relies on prepareSource having run
     * first.
     */
    private inner class DeferredMediaSource(private val mediaItem: MediaItem) : MediaSource {

        private val pendingActions = mutableListOf<() -> Unit>()

        var mediaSource: MediaSource? = null

        // The delegate tells its timeline as coming from this source, which is the one its parent knows
        private val callers = HashMap<MediaSource.MediaSourceCaller, MediaSource.MediaSourceCaller>()

        private fun own(caller: MediaSource.MediaSourceCaller) =
            callers.getOrPut(caller) { MediaSource.MediaSourceCaller { _, timeline -> caller.onSourceInfoRefreshed(this, timeline) } }

        override fun addEventListener(handler: Handler, eventListener: MediaSourceEventListener) {
            runWhenPrepared {
                mediaSource?.addEventListener(handler, eventListener)
            }
        }

        override fun removeEventListener(eventListener: MediaSourceEventListener) {
            runWhenPrepared {
                mediaSource?.removeEventListener(eventListener)
            }
        }

        /**
         * The URI is opened once just to read headers or peek bytes. The finally block always
         * closes that connection, even when peeking fails.
         */
        override fun prepareSource(caller: MediaSource.MediaSourceCaller, mediaTransferListener: TransferListener?, playerId: PlayerId) {
            var length: Int
            val dataSource = httpDataSourceFactory.createDataSource()

            // Here, we determine the mime type of the stream to correctly configure the MediaSourceFactory
            try {
                val uri = mediaItem.localConfiguration?.uri
                if (uri != null) {
                    // open returns the resolved length, which is C.LENGTH_UNSET (-1) when the
                    // server gives none. That value is passed into peekFactory unchanged.
                    length = dataSource.open(DataSpec.Builder()
                        .setUri(uri)
                        .build())
                        .toInt()

                    val responseHeaders = dataSource.responseHeaders
                    // Only the first Content-Type value is looked at. An empty header is treated
                    // the same as a missing one.
                    val contentType: String? = responseHeaders["Content-Type"]?.getOrNull(0)

                    if (contentType == null || contentType.isEmpty()) {
                        APLogger.error("AutoStreamFactory",  "Could not determine stream format $uri, peeking the stream")

                        delegateFactory = peekFactory(length, dataSource)

                        // If the header is not set correctly, trying to guess the stream format
                    } else if (contentType.contains("x-mpegurl")) {

                        delegateFactory = HlsMediaSource.Factory(httpDataSourceFactory)

                    } else if (contentType.contains("application/vnd.apple.mpegurl")) {

                        delegateFactory = HlsMediaSource.Factory(httpDataSourceFactory)

                    } else if (contentType.contains("dash+xml")) {

                        delegateFactory = DashMediaSource.Factory(httpDataSourceFactory)

                    } else {
                        APLogger.error("AutoStreamFactory",  "Content-Type $contentType is not explicitly handled, peeking the stream")

                        delegateFactory = peekFactory(length, dataSource)
                    }
                }
            } finally  {
                dataSource.close()
            }


            // Set additional configuration of MediaSourceFactory, if set by the user. DRM requests
            // take the user agent and the DRM HTTP data source factory unless a DRM session manager
            // or provider is set.
            val drmProvider = DefaultDrmSessionManagerProvider()
            delegateFactory.setDrmSessionManagerProvider(drmProvider)
            if(userAgent != null) {
                drmProvider.setDrmUserAgent(userAgent)
            }
            if(drmSessionManager != null) {
                val manager = drmSessionManager!!
                delegateFactory.setDrmSessionManagerProvider { manager }
            }
            // A provider set by the user wins over a DRM session manager.
            if(drmSessionManagerProvider != null) {
                delegateFactory.setDrmSessionManagerProvider(drmSessionManagerProvider!!)
            }
            if(loadErrorHandlingPolicy != null) {
                delegateFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy!!)
            }
            if(drmHttpDataSourceFactory != null) {
                drmProvider.setDrmHttpDataSourceFactory(drmHttpDataSourceFactory)
            }

            // Automatically build the determined MediaSource and run the queue
            mediaSource = delegateFactory.createMediaSource(mediaItem)

            // Queued listener calls are replayed before the real source is prepared, so it has all
            // its listeners before it emits any event.
            pendingActions.forEach { it() }
            pendingActions.clear()

            // Prepare it
            mediaSource?.prepareSource(own(caller), mediaTransferListener, playerId)
        }

        @OptIn(UnstableApi::class)
        override fun getMediaItem(): MediaItem {
            return mediaItem
        }

        @OptIn(UnstableApi::class)
        override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long): MediaPeriod {
            // Throws if called before prepareSource has built the real source.
            return mediaSource!!.createPeriod(id, allocator, startPositionUs)
        }

        override fun addDrmEventListener(handler: Handler, eventListener: DrmSessionEventListener) {
            runWhenPrepared {
                mediaSource?.addDrmEventListener(handler, eventListener)
            }
        }

        override fun removeDrmEventListener(eventListener: DrmSessionEventListener) {
            runWhenPrepared {
                mediaSource?.removeDrmEventListener(eventListener)
            }
        }

        @OptIn(UnstableApi::class)
        override fun releasePeriod(mediaPeriod: MediaPeriod) {
            mediaSource?.releasePeriod(mediaPeriod)
        }

        override fun disable(caller: MediaSource.MediaSourceCaller) {
            mediaSource?.disable(own(caller))
        }

        @OptIn(UnstableApi::class)
        override fun enable(caller: MediaSource.MediaSourceCaller) {
            // Unlike the neighbouring pass-through calls, this one is queued until the real source
            // exists.
            runWhenPrepared {
                mediaSource?.enable(own(caller))
            }
        }

        override fun releaseSource(caller: MediaSource.MediaSourceCaller) {
            mediaSource?.releaseSource(own(caller))
        }

        @OptIn(UnstableApi::class)
        override fun maybeThrowSourceInfoRefreshError() {
            mediaSource?.maybeThrowSourceInfoRefreshError()
        }

        /**
         * Before prepareSource, actions are kept in call order. After it, they run immediately on
         * the calling thread.
         */
        private fun runWhenPrepared(action: () -> Unit) {
            if (mediaSource == null) {
                pendingActions.add(action)
                return
            }
            action()
        }


        // To determine correct media source factory through the read content, try to get some bytes of the stream
        private fun peekFactory(
            size: Int,
            dataSource: HttpDataSource
        ): MediaSource.Factory {
            try {
                // Peek the stream
                val readSize = if (size < 0) 256 else size.coerceAtMost(256)
                val bs = ByteArray(readSize)
                // A single read may return fewer bytes than requested; the unread tail stays zero.
                dataSource.read(bs, 0, readSize)

                val charset = Charset.defaultCharset()
                val s = String(bs, charset)

                // Both markers are matched only at the very start. A BOM, leading whitespace or an
                // "<?xml" prolog before <MPD falls through to progressive.
                if (s.startsWith("#EXTM3U", ignoreCase = true)) {
                    return HlsMediaSource.Factory(httpDataSourceFactory)
                }
                if (s.startsWith("<MPD", ignoreCase = true)) {
                    return DashMediaSource.Factory(httpDataSourceFactory)
                }

                APLogger.error("AutoStreamFactory",  "Could not determine stream format, falling back to ProgressiveMediaSource")

                return ProgressiveMediaSource.Factory(httpDataSourceFactory)

            } catch (e: Exception) {
                APLogger.error("AutoStreamFactory", "Error while peeking the stream, falling back to ProgressiveMediaSource", e)

                // Backup source
                return ProgressiveMediaSource.Factory(httpDataSourceFactory)
            }
        }

    }

}
