/*
 * Reads the ad tag on one background thread, then on the main thread reports either four ad-break
 * events or one load error, and always returns an AdPlaybackState with no ad groups. Unlike
 * media3's loader, it requests and plays no ads through the IMA SDK.
 */
package androidx.media3.exoplayer.ima

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.common.AdPlaybackState
import androidx.media3.common.AdViewProvider
import androidx.media3.common.Player
import androidx.media3.datasource.DataSourceUtil
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Stand-in for media3's IMA ad loader (README): media3-exoplayer-ima is not served, and Google's
 * ad servers can't be reached. It reads the ad tag it is given (a URL or the app's inline VMAP);
 * a readable tag is told as one ad break that starts and ends with no ad media, an unreadable
 * one as an ad error. Either way the content then plays, with no ads in it.
 */
class ImaAdsLoader private constructor(
    private val context: Context,
    private val adEventListener: AdEvent.AdEventListener?,
    private val adErrorListener: AdErrorEvent.AdErrorListener?,
) : AdsLoader {

    class Builder(private val context: Context) {
        private var adEventListener: AdEvent.AdEventListener? = null
        private var adErrorListener: AdErrorEvent.AdErrorListener? = null

        fun setAdEventListener(listener: AdEvent.AdEventListener) = apply { adEventListener = listener }
        fun setAdErrorListener(listener: AdErrorEvent.AdErrorListener) = apply { adErrorListener = listener }
        fun build() = ImaAdsLoader(context.applicationContext, adEventListener, adErrorListener)
    }

    private val main = Handler(Looper.getMainLooper())
    private val reader = Executors.newSingleThreadExecutor()
    private var player: Player? = null

    override fun setPlayer(player: Player?) {
        this.player = player
    }

    override fun release() {
        player = null
        reader.shutdown()
    }

    /**
     * This stub ignores content types; media3's loader records them to choose which ad media it
     * accepts.
     */
    override fun setSupportedContentTypes(vararg contentTypes: Int) {}

    override fun start(
        adsMediaSource: AdsMediaSource,
        adTagDataSpec: DataSpec,
        adsId: Any,
        adViewProvider: AdViewProvider,
        eventListener: AdsLoader.EventListener,
    ) {
        reader.execute {
            val error = try {
                val source = DefaultDataSource.Factory(context).createDataSource()
                try {
                    source.open(adTagDataSpec)
                    DataSourceUtil.readToEnd(source)
                } finally {
                    source.close()
                }
                null
            } catch (e: IOException) {
                e
            }
            main.post {
                if (error == null) {
                    listOf(
                        AdEvent.AdEventType.AD_BREAK_STARTED, AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED,
                        AdEvent.AdEventType.CONTENT_RESUME_REQUESTED, AdEvent.AdEventType.AD_BREAK_ENDED,
                    ).forEach { type -> adEventListener?.onAdEvent(event(type)) }
                } else {
                    val adError = AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.FAILED_TO_REQUEST_ADS, error.toString())
                    adErrorListener?.onAdError(object : AdErrorEvent {
                        override fun getError() = adError
                        override fun getUserRequestContext(): Any = Unit
                    })
                }
                eventListener.onAdPlaybackState(AdPlaybackState(adsId))
            }
        }
    }

    override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {}

    override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) {}

    override fun handlePrepareError(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int, exception: IOException) {}

    private fun event(type: AdEvent.AdEventType) = object : AdEvent {
        override fun getType() = type
        override fun getAd(): Ad? = null
        override fun getAdData(): Map<String, String> = emptyMap()
    }
}
