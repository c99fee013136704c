package com.ixsafen.blazesdk.ads.banners

import android.content.Context
import android.view.View
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeAdRequestData
import com.ixsafen.blazesdk.analytics.enums.EventActionName

/** What a banner ad did, as the app's banner handler tells it. */
enum class BlazeGAMBannerHandlerEventType {
    AD_LOADED,
    AD_FAILED,
    AD_CLICKED,
    AD_IMPRESSION;

    fun toAnalyticEventActionName(): EventActionName = when (this) {
        AD_LOADED -> EventActionName.AD_LOADED
        AD_FAILED -> EventActionName.AD_ERROR
        AD_CLICKED -> EventActionName.AD_CLICK
        AD_IMPRESSION -> EventActionName.AD_VIEW
    }
}

/** The app's Google Ad Manager banner loader (BlazeSDK.googleBannerAdHandler). */
interface BlazeGAMBannerAdsHandler {
    fun createAndLoadAdBannerView(
        context: Context,
        requestData: BlazeAdRequestData,
        onEvent: (BlazeGAMBannerHandlerEventType, String) -> Unit,
    ): View?
}
