package ads

import android.view.ViewGroup
import androidx.media3.common.AdViewProvider
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import app.media.MediaEntryMapper
import com.calletro.util.APConnectivity
import com.calletro.util.APLogger
import com.calletro.util.AppContext

/**
 * Wraps a content source in an IMA ads source when the entry defines ads. Otherwise the source is
 * returned unchanged.
 */
object AdsInjector {

    /** The ad loader each player took last; released when the player takes another or is released. */
    private val adsLoaders = HashMap<Player, ImaAdsLoader>()

    /** Releases the ad loader of [player], which is being released. */
    fun release(player: Player) {
        adsLoaders.remove(player)?.release()
    }

    /**
     * Prepares the AdsMediaSource to be used with the player.
     */
    private fun createAdsMediaSource(
        adEventListener: AdsEventListener?,
        mediaSource: MediaSource,
        player: Player,
        adView: ViewGroup?,
        adsRequest: DataSpec,
    ): MediaSource {
        // The ad view must be non-null and also an AdViewProvider. Otherwise content plays without
        // ads and the problem is only logged.
        if (adView == null) {
            APLogger.error("PlayerExo", "Ad view is null, can not attach ad loader")
            return mediaSource
        } else if (adView !is AdViewProvider) {
            APLogger.error("PlayerExo", "Ad view is not an instance of AdViewProvider, can not attach ad loader")
            return mediaSource
        }
        val adsLoader = ImaAdsLoader.Builder(AppContext.get()).apply {
            // Without a listener the loader is built with the builder's defaults.
            adEventListener?.let { listener ->
                setAdEventListener(listener)
                setAdErrorListener(listener)
            }
        }.build()
        // The loader needs the player that will play the returned source.
        adsLoader.setPlayer(player)
        adsLoaders.put(player, adsLoader)?.release()
        // A fresh object is passed on every call, so no two wrapped sources share it.
        val adsMediaSource = AdsMediaSource(
            mediaSource,
            adsRequest,
            Any(),
            DefaultMediaSourceFactory(AppContext.get()),
            adsLoader,
            adView
        )
        return adsMediaSource
    }

    /**
     * Prepares the AdsMediaSource to be used with the player.
     * If no ad tag or ad list is set, or an offline source has no connection, it returns the main media source.
     */
    fun injectAds(
        mediaSource: MediaSource,
        entry: Map<String, Any?>,
        player: Player,
        adView: ViewGroup?,
        adEventListener: AdsEventListener? = null,
        isOfflineDataSource: Boolean = false,
    ): MediaSource {
        // Only offline sources check connectivity. Online sources always try to load ads.
        if (isOfflineDataSource && !APConnectivity.isConnected(AppContext.get())) {
            APLogger.debug("PlayerExo", "No internet connection, will skip ads")
            return mediaSource
        }

        val adTagUrl = MediaEntryMapper.getVideoAdsText(entry)
        // A non-empty ad tag wins, and the ad list is then ignored.
        if (adTagUrl.isNotEmpty()) {
            val adsRequest = DataSpec.Builder().setUri(adTagUrl).build()
            return createAdsMediaSource(adEventListener, mediaSource, player, adView, adsRequest)
        }
        val adList = MediaEntryMapper.getVideoAdList(entry)
        if (!adList.isNullOrEmpty()) {
            val vmap: String = MediaEntryMapper.buildVmap(adList)
            // The built VMAP is passed inline as a text/xml data URI, so no extra request is
            // needed.
            val adsRequest = DataSpec.Builder().setUri(Util.getDataUriForString("text/xml", vmap)).build()
            return createAdsMediaSource(adEventListener, mediaSource, player, adView, adsRequest)
        }

        // If no ad set return the original media source
        return mediaSource
    }
}
