package com.ixsafen.blazesdk.data_source

import androidx.annotation.Keep

/**
 * Which content a widget or player shows.
 */
@Keep
sealed class BlazeDataSourceType {
    /**
     * The content carrying a label, ordered and cut to [maxItems].
     */
    @Keep
    data class Labels(
        val labels: BlazeWidgetLabel,
        val labelsPriority: List<BlazeWidgetLabel>? = null,
        val orderType: BlazeOrderType? = null,
        val advancedOrderType: BlazeAdvancedOrderType? = null,
        val maxItems: Int? = null,
        val personalizedType: BlazeDataSourcePersonalizedType? = null
    ) : BlazeDataSourceType()

    /**
     * The content of these ids.
     */
    @Keep
    data class Ids(
        val ids: List<String>,
        val orderType: BlazeOrderType? = null,
        val advancedOrderType: BlazeAdvancedOrderType? = null
    ) : BlazeDataSourceType()

    @Keep
    data class Recommendations(val recommendationsType: BlazeRecommendationsType) : BlazeDataSourceType()

    /**
     * The content whose text matches [searchText].
     */
    @Keep
    data class Search(
        val searchText: String,
        val maxItems: Int? = null,
        val labels: BlazeWidgetLabel? = null
    ) : BlazeDataSourceType()
}

/**
 * A label expression a data source filters by.
 */
@Keep
data class BlazeWidgetLabel(val value: String) {
    companion object {
        @JvmStatic
        fun singleLabel(label: String): BlazeWidgetLabel = BlazeWidgetLabel(label)
    }
}

@Keep
enum class BlazeOrderType {
    MANUAL,
    RANDOM,
    A_TO_Z,
    Z_TO_A,
    RECENTLY_UPDATED_FIRST,
    RECENTLY_UPDATED_LAST,
    RECENTLY_CREATED_FIRST,
    RECENTLY_CREATED_LAST
}

/**
 * An order put before [BlazeOrderType]: live content first.
 */
@Keep
sealed class BlazeAdvancedOrderType {
    @Keep
    data object LiveFirst : BlazeAdvancedOrderType()
}

@Keep
sealed class BlazeRecommendationsType {
    /**
     * Content for this user, with content of [promotedLabels] first.
     */
    @Keep
    data class ForYou(
        val anyLabelFilter: List<String> = emptyList(),
        val promotedLabels: List<String> = emptyList()
    ) : BlazeRecommendationsType()

    /**
     * The most watched content.
     */
    @Keep
    data class Trending(val anyLabelFilter: List<String> = emptyList()) : BlazeRecommendationsType()
}

/**
 * Content put first for the user: of the players or teams they follow, or of labels.
 */
@Keep
sealed class BlazeDataSourcePersonalizedType {
    @Keep
    data class Ids(val ids: Map<ContentType, List<Any>>) : BlazeDataSourcePersonalizedType() {
        enum class ContentType { PLAYERS, TEAMS }
    }

    @Keep
    data class Labels(
        val labelsFilter: BlazeWidgetLabel,
        val labelsPriority: List<BlazeWidgetLabel> = emptyList()
    ) : BlazeDataSourcePersonalizedType()
}
