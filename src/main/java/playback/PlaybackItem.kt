package playback

import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel

/** What the moments player plays on a page: a moment, or an ad between moments (it places none yet). */
sealed class PlaybackItem {
    data class MomentItem(val moment: MomentModel) : PlaybackItem()

    data class AdItem(val ad: Ad) : PlaybackItem()

    /** An ad between moments: its campaign as analytics name it, and its place among the ads. */
    data class Ad(val analyticsData: AdAnalyticsData?, val adIndex: Int?, val adInsertionLogicForAnalytics: String?)

    data class AdAnalyticsData(val adServer: String?, val campaignName: String?, val campaignId: String?, val advertiserId: String?, val advertiserName: String?)

    /** Tells an ad's provider that its ad was seen or tapped; with no ads placed there is none to tell. */
    open class AdNativeHandler {
        open fun onAdViewed(ad: Ad) = Unit

        open fun onAdClicked() = Unit
    }
}
