/*
 * Checks parseDataSource on maps built as the React Native bridge delivers them: which data source
 * type the keys select and how each field is converted. Numbers arrive as doubles, and nested
 * values arrive as bridge maps and arrays.
 */
package app.rn.bridge

import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.ixsafen.blazesdk.data_source.BlazeAdvancedOrderType
import com.ixsafen.blazesdk.data_source.BlazeDataSourcePersonalizedType
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.data_source.BlazeOrderType
import com.ixsafen.blazesdk.data_source.BlazeRecommendationsType
import com.ixsafen.blazesdk.data_source.BlazeWidgetLabel
import com.ixvotro.dicemobile.host.ReactHostTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * A data source as JavaScript gives it: which kind its keys say, and each kind's fields.
 */
class DataSourceParsersTest : ReactHostTest() {
    @Test
    fun aFullLabelsDataSourceKeepsEveryField() {
        // orderType is given by its raw value and maps to RECENTLY_UPDATED_FIRST; maxItems 5.0
        // becomes the Int 5.
        val map = JavaOnlyMap.of(
            "labels", JavaOnlyMap.of("value", "football"),
            "labelsPriority", JavaOnlyArray.of(JavaOnlyMap.of("value", "live"), JavaOnlyMap.of("value", "goals")),
            "orderType", "recentlyUpdatedFirst",
            "advancedOrderType", "LiveFirst",
            "maxItems", 5.0,
            "personalizedType", JavaOnlyMap.of("type", "Ids", "ids", JavaOnlyMap.of("teams", arrayListOf("t1"), "coaches", arrayListOf("c1"))),
        )
        // The personalized ids keep only the teams entry. "coaches" is dropped rather than failing
        // the parse.
        assertEquals(
            BlazeDataSourceType.Labels(
                BlazeWidgetLabel("football"),
                listOf(BlazeWidgetLabel("live"), BlazeWidgetLabel("goals")),
                BlazeOrderType.RECENTLY_UPDATED_FIRST,
                BlazeAdvancedOrderType.LiveFirst,
                5,
                BlazeDataSourcePersonalizedType.Ids(mapOf(BlazeDataSourcePersonalizedType.Ids.ContentType.TEAMS to listOf<Any>("t1"))),
            ),
            map.parseDataSource(),
        )
    }

    @Test
    fun searchComesBeforeLabelsAndRecommendationsNeedAKnownType() {
        // This map has both a search type and labels. Search wins, and the labels become the
        // search's label, with the second argument null.
        val search = JavaOnlyMap.of("type", "search", "searchText", "goal", "labels", JavaOnlyMap.of("value", "football"))
        assertEquals(BlazeDataSourceType.Search("goal", null, BlazeWidgetLabel("football")), search.parseDataSource())
        // ForYou given only promotedLabels gets an empty first list.
        val forYou = JavaOnlyMap.of("recommendationsType", JavaOnlyMap.of("type", "ForYou", "promotedLabels", JavaOnlyArray.of("live")))
        assertEquals(BlazeDataSourceType.Recommendations(BlazeRecommendationsType.ForYou(emptyList(), listOf("live"))), forYou.parseDataSource())
        // A recommendations type the parser doesn't take makes the whole result null rather than
        // falling back to another kind.
        assertNull(JavaOnlyMap.of("recommendationsType", JavaOnlyMap.of("type", "Popular")).parseDataSource())
    }
}
