package ads.nativeload

import com.ixsafen.blazesdk.ads.custom_native.models.BlazeAdRequestData
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeGoogleCustomNativeAdModel
import com.ixsafen.blazesdk.shared.BlazeSDK
import java.util.Collections

/**
 * Loads custom native ads, preferring cached ones
 */
object CustomNativeAdLoader {

    /**
     * Returns a cached ad if a cached ad with this hashcode exists,
     * if one does not exist, it fetches it.
     */
    suspend fun loadAd(data: BlazeAdRequestData): BlazeGoogleCustomNativeAdModel? {
        // See if there is a cached response for this ad hashcode
        try {
            (adCache.remove(data.hashCode()) as BlazeGoogleCustomNativeAdModel?)?.let { return it }
        } catch (e: Throwable) {
            // ignore
        }

        // Get the ad handler
        val handler = BlazeSDK.googleCustomNativeAdsHandler ?: return null

        // Get the ad
        return try {
            // A cached ad is served once, since the lookup removes it; a miss or a failed cast
            // falls through to the handler.
            handler.provideAd(data)
        } catch (e: Throwable) {
            // Handler failures are reported, not rethrown, so null covers both a failed load and a
            // missing handler.
            BlazeSDK.globalThrowableCatcher(e, null)
            null
        }
    }

    /**
     * One to one correlation with hashcodes to ads
     */
    @JvmField
    val adCache: MutableMap<Any?, Any?> = Collections.synchronizedMap(LinkedHashMap())
}
