/*
 * Builds a BlazeDataSourceType from a React Native ReadableMap. parseDataSource chooses one parser
 * by which key is present. Each parser then reads its optional fields through the shared label and
 * string helpers. A missing required field or an unknown type tag makes that parser return null,
 * and unrecognised order or content strings simply leave those fields unset.
 */
package app.rn.bridge

import com.ixsafen.blazesdk.data_source.BlazeAdvancedOrderType
import com.ixsafen.blazesdk.data_source.BlazeDataSourcePersonalizedType
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.data_source.BlazeOrderType
import com.ixsafen.blazesdk.data_source.BlazeRecommendationsType
import com.ixsafen.blazesdk.data_source.BlazeWidgetLabel
import com.facebook.react.bridge.ReadableMap

// ---------- Entry point ----------

internal fun ReadableMap.parseDataSource(): BlazeDataSourceType? =
    when {
        // Search is checked first, so a search map that also has labels stays a search source and
        // its labels become the label filter.
        hasKey("type") && getString("type") == "search" -> parseSearchDataSource()
        // The other keys are tried in this order. A map with both labels and ids becomes a labels
        // source and its ids are ignored.
        hasKey("labels") -> parseLabelsDataSource()
        hasKey("ids") -> parseIdsDataSource()
        hasKey("recommendationsType") -> parseRecommendationsDataSource()
        else -> null
    }

// ---------- Labels / WidgetLabel ----------

private fun ReadableMap.parseWidgetLabel(): BlazeWidgetLabel? =
    getString("value")?.let { BlazeWidgetLabel.singleLabel(it) }

/**
 * Entries whose map has no value string are dropped, so [{value:"a"},{}] gives one label. A
 * missing labelsPriority array gives null, not an empty list.
 */
private fun ReadableMap.parseLabelsPriority(): List<BlazeWidgetLabel>? =
    getArray("labelsPriority")
        ?.let { arr ->
            (0 until arr.size()).map { i ->
                arr.getMap(i)?.parseWidgetLabel()
            }
        }?.filterNotNull()

// ---------- DataSource types ----------

private fun ReadableMap.parseLabelsDataSource(): BlazeDataSourceType? {
    // A labels source needs a label map with a value string. Without one the whole source is null,
    // even when order or maxItems are set.
    val label = getMap("labels")?.parseWidgetLabel() ?: return null
    return BlazeDataSourceType.Labels(
        label,
        parseLabelsPriority(),
        getString("orderType")?.parseOrderType(),
        getString("advancedOrderType")?.parseAdvancedOrderType(),
        getOptionalInt("maxItems"),
        parsePersonalizedType(),
    )
}

private fun ReadableMap.parseIdsDataSource(): BlazeDataSourceType? {
    val orderType = getString("orderType")?.parseOrderType()
    // Non-string entries are skipped. A missing ids array makes the source null, while an empty
    // array still gives an Ids source with no ids.
    val idStrings =
        getArray("ids")?.toArrayList()?.filterIsInstance<String>()
            ?: return null
    return BlazeDataSourceType.Ids(
        ids = idStrings,
        orderType = orderType,
        advancedOrderType = getString("advancedOrderType")?.parseAdvancedOrderType(),
    )
}

private fun ReadableMap.parseRecommendationsDataSource(): BlazeDataSourceType? {
    val typeMap = getMap("recommendationsType") ?: return null
    // Missing filter arrays become empty lists, so they never stop the recommendation type from
    // being built.
    val anyLabelFilter =
        typeMap.getArray("anyLabelFilter")?.toStringList().orEmpty()
    val promotedLabels =
        typeMap.getArray("promotedLabels")?.toStringList().orEmpty()

    // Only ForYou uses promotedLabels, while Trending ignores them. Any other type string, or
    // none, makes the whole source null.
    val recommendationsType: BlazeRecommendationsType? =
        when (typeMap.getString("type")) {
            "ForYou" ->
                BlazeRecommendationsType.ForYou(
                    anyLabelFilter = anyLabelFilter,
                    promotedLabels = promotedLabels,
                )

            "Trending" -> BlazeRecommendationsType.Trending(anyLabelFilter = anyLabelFilter)
            else -> null
        }
    return recommendationsType?.let { BlazeDataSourceType.Recommendations(it) }
}

/**
 * A search source needs searchText. maxItems and the label filter are optional and may be null.
 */
private fun ReadableMap.parseSearchDataSource(): BlazeDataSourceType? =
    getString("searchText")?.let { text ->
        BlazeDataSourceType.Search(
            searchText = text,
            maxItems = getOptionalInt("maxItems"),
            labels = getMap("labels")?.parseWidgetLabel(),
        )
    }

// ---------- Personalized type ----------

private fun ReadableMap.parsePersonalizedType(): BlazeDataSourcePersonalizedType? {
    // With no personalizedType map, or no type string inside it, the personalized type is left
    // unset rather than the labels source failing.
    val personalizedMap = getMap("personalizedType") ?: return null
    // For Ids, keys other than players or teams are skipped, so {players:[1], clubs:[2]} gives a
    // map with only PLAYERS. A missing ids map gives an empty map.
    return when (personalizedMap.getString("type") ?: return null) {
        "Ids" ->
            BlazeDataSourcePersonalizedType.Ids(
                personalizedMap.getMap("ids")?.toHashMap().orEmpty()
                    .mapNotNull { (key, value) ->
                        val contentType = key.parseContentType() ?: return@mapNotNull null
                        @Suppress("UNCHECKED_CAST")
                        val list = value as List<Any>
                        contentType to list
                    }.toMap(),
            )

        "Labels" -> {
            // Labels personalization needs a labelsFilter with a value. Its labelsPriority falls
            // back to an empty list, unlike the top-level labels source, where it stays null.
            val labelsFilter = personalizedMap.getMap("labelsFilter")?.parseWidgetLabel()
            if (labelsFilter != null) {
                BlazeDataSourcePersonalizedType.Labels(
                    labelsFilter = labelsFilter,
                    labelsPriority = personalizedMap.parseLabelsPriority().orEmpty(),
                )
            } else {
                null
            }
        }

        else -> null
    }
}

// ---------- String conversion ----------

private fun String.parseOrderType(): BlazeOrderType? =
    when (this) {
        "recentlyUpdatedFirst" -> BlazeOrderType.RECENTLY_UPDATED_FIRST
        "manual" -> BlazeOrderType.MANUAL
        "random" -> BlazeOrderType.RANDOM
        "recentlyUpdatedLast" -> BlazeOrderType.RECENTLY_UPDATED_LAST
        "recentlyCreatedLast" -> BlazeOrderType.RECENTLY_CREATED_LAST
        "aToZ" -> BlazeOrderType.A_TO_Z
        "zToA" -> BlazeOrderType.Z_TO_A
        "recentlyCreatedFirst" -> BlazeOrderType.RECENTLY_CREATED_FIRST
        else -> null
    }

private fun String.parseContentType(): BlazeDataSourcePersonalizedType.Ids.ContentType? =
    when (this) {
        "players" -> BlazeDataSourcePersonalizedType.Ids.ContentType.PLAYERS
        "teams" -> BlazeDataSourcePersonalizedType.Ids.ContentType.TEAMS
        else -> null
    }

/**
 * LiveFirst is the only advanced order recognised, and it is capitalised, unlike the lower-camel
 * order type strings. Any other spelling leaves the field null.
 */
private fun String.parseAdvancedOrderType(): BlazeAdvancedOrderType? = when (this) {
    "LiveFirst" -> BlazeAdvancedOrderType.LiveFirst
    else -> null
}
