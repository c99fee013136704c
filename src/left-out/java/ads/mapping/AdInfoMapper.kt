/*
 * Converts an ad DTO into its UI model, but only for Google Ad Manager video and custom-event
 * types; any other type, or a missing required field, yields null. Both branches replace a null
 * context with an empty map and pass the optional configuration to AdsConfigurationMerger.merge as
 * a list of zero or one items.
 */
package ads.mapping

import com.ixsafen.blazesdk.ads.models.dto.AdInfoDto
import com.ixsafen.blazesdk.ads.models.dto.AdProviderDto
import com.ixsafen.blazesdk.ads.models.ui.AdInfoType
import com.ixsafen.blazesdk.ads.models.ui.BlazeAdInfoModel
import com.ixsafen.blazesdk.ads.models.ui.BlazeAdProvider
import com.ixsafen.blazesdk.app_configurations.models.ads.AdsConfigurationMerger

/**
 * Maps [AdInfoDto] to [BlazeAdInfoModel] (UI model).
 * Returns null for unsupported ad types or when required fields are missing.
 */
fun AdInfoDto.toAdInfoModel(): BlazeAdInfoModel? = when (type) {
    AdInfoType.GOOGLE_AD_MANAGER_VIDEO -> {
        // All three identifiers must be non-null; if any one is missing, the whole ad is dropped
        // rather than built with partial data.
        if (googleAdManagerId != null && adUnitId != null && formatId != null) {
            BlazeAdInfoModel(
                googleAdManagerId = googleAdManagerId,
                adUnitId = adUnitId,
                formatId = formatId,
                context = context ?: emptyMap(),
                type = type,
                configuration = listOf(configuration).filterNotNull()
                    .let { AdsConfigurationMerger.merge(it) },
                backofficeCampaignData = backofficeCampaignData,
            )
        } else {
            null
        }
    }

    AdInfoType.CUSTOM_EVENT -> {
        // The tag is the only required field here and becomes adProviderParams, while adProvider
        // stays null when the DTO has none.
        if (tag != null) {
            BlazeAdInfoModel(
                context = context ?: emptyMap(),
                type = type,
                adProvider = adProvider?.let {
                    when (it) {
                        AdProviderDto.ANIVIEW -> BlazeAdProvider.ANIVIEW
                    }
                },
                configuration = listOf(configuration).filterNotNull()
                    .let { AdsConfigurationMerger.merge(it) },
                adProviderParams = tag,
                backofficeCampaignData = backofficeCampaignData,
            )
        } else {
            null
        }
    }

    else -> null
}
