/*
 * Receives ad events and ad errors from the IMA SDK and passes each raw event to the sender plugin
 * when one is set. It then turns the event into a VideoPlayerEvent and hands it to sendEvent along
 * with a map of ad details. Both callbacks end in sendEvent, so a subclass that overrides that one
 * method sees every mapped event.
 */
package ads

import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerDependencyPluginManager
import com.calletro.quickbrickplayerplugin.api.VideoPlayerEvent
import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerSenderPlugin
import com.calletro.util.APLogger
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent

/**
 * Forwards IMA SDK ad events to the sender plugin and maps them to [VideoPlayerEvent]s.
 */
open class AdsEventListener(private val sender: PlayerSenderPlugin?) : AdEvent.AdEventListener, AdErrorEvent.AdErrorListener {

    /**
     * The raw error goes to the plugin first and is then logged. Only after that does a reduced
     * event reach sendEvent.
     */
    override fun onAdError(adErrorEvent: AdErrorEvent) {
        sender?.let { pluginInterface ->
            PlayerDependencyPluginManager.triggerEvent("AdErrorEvent", pluginInterface, adErrorEvent)
        }
        APLogger.error("QuickBrickPlayer", "Ad error ${adErrorEvent.error.localizedMessage}", adErrorEvent.error)
        // Only the error code's enum name is passed on, under the single key error; the message is
        // not included.
        val extra = mapOf(
            "error" to adErrorEvent.error.errorCode.name
        )
        sendEvent(VideoPlayerEvent.onAdError, extra)
    }

    /**
     * Every ad event reaches the plugin and the debug log. Only the types listed in the when below
     * reach sendEvent; any other type falls to else and is dropped.
     */
    override fun onAdEvent(adEvent: AdEvent) {
        sender?.let { pluginInterface ->
            PlayerDependencyPluginManager.triggerEvent("AdEvent", pluginInterface, adEvent)
        }

        // A null ad yields an empty map, so events without an ad still pass through, just with no
        // details.
        val extra = adEvent.ad.toAdInfo()
        APLogger.getLogger().debug("QuickBrickPlayer", "Ad event ${adEvent.type.name}", extra)

        when (adEvent.type) {
            // AD was started.
            AdEvent.AdEventType.AD_BREAK_STARTED -> sendEvent(VideoPlayerEvent.onAdBreakBegin, extra)
            // AD was ended.
            AdEvent.AdEventType.AD_BREAK_ENDED -> sendEvent(VideoPlayerEvent.onAdBreakEnd, extra)
            // AD has beginning to be played.
            AdEvent.AdEventType.STARTED -> sendEvent(VideoPlayerEvent.onAdBegin, extra)
            // AD has just completed.
            AdEvent.AdEventType.COMPLETED -> sendEvent(VideoPlayerEvent.onAdEnd, extra)
            // A failed break fetch is reported as an ad error, but it carries the ad details map
            // rather than an error code.
            AdEvent.AdEventType.AD_BREAK_FETCH_ERROR -> sendEvent(VideoPlayerEvent.onAdError, extra)
            AdEvent.AdEventType.CLICKED -> sendEvent(VideoPlayerEvent.onAdClicked, extra)
            AdEvent.AdEventType.TAPPED -> sendEvent(VideoPlayerEvent.onAdTapped, extra)
            AdEvent.AdEventType.SKIPPED -> sendEvent(VideoPlayerEvent.onAdSkipped, extra)
            // Content pause and resume requests map to the same break begin and end events as
            // AD_BREAK_STARTED and AD_BREAK_ENDED.
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> sendEvent(VideoPlayerEvent.onAdBreakBegin, extra)
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> sendEvent(VideoPlayerEvent.onAdBreakEnd, extra)
            else -> null
        }
    }

    open fun sendEvent(adEvent: VideoPlayerEvent, adInfo: Map<String, Any?>) {
        // Does nothing by default; subclasses receive the mapped ad events here.
    }

    companion object {

        /**
         * Builds six keys from the Ad itself, and four more only when pod info exists, so the
         * result has zero, six or ten keys.
         */
        fun Ad?.toAdInfo(): Map<String, Any?> {
            if (this == null) return emptyMap()
            val adInfo = mutableMapOf<String, Any?>(
                "ad_id" to adId,
                "system" to adSystem,
                "ad_type" to contentType,
                "creative" to creativeId,
                "advertiser" to advertiserName,
                "ad_duration" to duration,
            )
            adPodInfo?.let { adPodInfo ->
                adInfo.putAll(mapOf(
                    "total_ads" to adPodInfo.totalAds,
                    "position" to adPodInfo.adPosition,
                    "start_time" to adPodInfo.timeOffset,
                    "max_duration" to adPodInfo.maxDuration,
                ))
            }
            return adInfo
        }

    }
}
