/*
 * Builds an AnalyticsPropsAd for an IMA ad event by combining context held on the ImaPlayerState
 * receiver (screen, story, widget and category ids, positions, content type, source) with per-ad
 * details passed as arguments. Extra-info fields are included only while ViewModelScopes reports
 * analytics extra info as enabled.
 */
package app.ads.analytics

import app.renderer.impl.ViewModelScopes
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsAd
import com.ixsafen.blazesdk.players.models.ImaContent

fun ImaPlayerState.createImaProps(
    adId: String? = null,
    adPodId: String? = null,
    adSystem: String? = null,
    adTitle: String? = null,
    adPosition: Double? = null,
    isSkippable: Boolean? = null,
    adDuration: Double? = null,
    adType: String? = null,
): AnalyticsPropsAd {

    val screenId            = this.screenId
    val storyId             = this.storyId
    val componentId         = this.componentId
    val widgetId            = this.widgetId
    val categoryId          = this.categoryId
    val widgetPosition      = this.widgetPosition
    val storyPosition       = this.storyPosition
    val contentType         = this.contentType
    val playerConfiguration = this.playerConfiguration

    // If there is no player configuration, or its content is not an ImaContent, video and
    // contentId are both null.
    val video = ( playerConfiguration?.content as? ImaContent)?.ad
    val contentId   = video?.id

    // takeIf turns the value into null whenever the extra-info flag is off, even if the receiver
    // has one.
    val extraInfo = this.extraInfo?.extraInfoForAnalytics?.takeIf { ViewModelScopes.isAnalyticsExtraInfoEnabled() }
    val storyPageExtraInfo = this.extraInfo?.storyPageExtraInfoForAnalytics?.takeIf { ViewModelScopes.isAnalyticsExtraInfoEnabled() }

    val source              = this.source

    // The argument adType is stored as adSource, and adId is stored as impressionId.
    return AnalyticsPropsAd(
        screenId = screenId,
        storyId = storyId,
        componentId = componentId,
        widgetId = widgetId,
        categoryId = categoryId,
        adPosition = adPosition,
        adSource = adType,
        contentType = contentType,
        extraInfo = extraInfo,
        storyPageExtraInfo = storyPageExtraInfo,
        source = source,
        impressionId = adId,
        adPodId = adPodId,
        adSystem = adSystem,
        adTitle = adTitle,
        isSkippable = isSkippable,
        adDuration = adDuration,
        contentId = contentId,
        widgetPosition = widgetPosition,
        storyPosition = storyPosition,
    )
}
