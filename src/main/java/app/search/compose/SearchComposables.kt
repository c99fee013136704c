/*
 * Builds the search screen in Compose: a Material3 scaffold and a layout with the header above
 * either suggestions or results. scaffoldSlot packs SearchColors.background into a Long, and
 * scaffold turns that Long back into the same Color through toULong, so the colour survives the
 * trip. SearchScreenLayout picks what to show from the query and makes the stories, moments and
 * videos widget handlers for the data source of that loaded state.
 */
@file:JvmName("SearchComposables")

package app.search.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.search.state.SearchUiState
import com.ixsafen.blazesdk.features.moments.widgets.compose.BlazeComposeWidgetMomentsStateHandler
import com.ixsafen.blazesdk.features.stories.widgets.compose.BlazeComposeWidgetStoriesStateHandler
import com.ixsafen.blazesdk.features.videos.widgets.compose.BlazeComposeWidgetVideosStateHandler
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import kotlinx.coroutines.flow.StateFlow

/** The scaffold's container colour, as a colour's packed value. */
@JvmField
val scaffoldSlot: Long = SearchColors.background.value.toLong()

/** The screen's Material3 scaffold on [containerColor] (a packed colour). */
@Composable
fun scaffold(modifier: Modifier, containerColor: Long, content: @Composable (PaddingValues) -> Unit) =
    Scaffold(modifier = modifier, containerColor = Color(containerColor.toULong()), content = content)

/**
 * The search bar, then the content shown: while the query is empty the suggestions'
 * ([recommendedQueries]), else the last query's results ([state]). Each load gets rows of its own.
 */
@Composable
fun SearchScreenLayout(
    state: SearchUiState?,
    query: String,
    onQueryChange: (String) -> Unit,
    onSubmitSuggestion: (String) -> Unit,
    onClear: () -> Unit,
    onClose: () -> Unit,
    recommendedQueries: StateFlow<SearchUiState>,
    innerPadding: PaddingValues,
) {
    // Collecting as state recomposes the layout each time the suggestions flow emits a new value.
    val suggestions by recommendedQueries.collectAsState()
    Column(Modifier.fillMaxSize().padding(innerPadding)) {
        SearchHeader(query, onQueryChange, onSubmitSuggestion, onClear, onClose)
        // An empty query shows the suggestions even when results exist. Typing "a" switches to
        // state, which may be null or not yet loaded, and then no rows are shown.
        val shown = if (query.isEmpty()) suggestions else state
        // key starts a new composition group whenever shown changes, so remember below builds new
        // handlers; without it, the handlers would keep the first data source.
        if (shown is SearchUiState.LoadedUiState) key(shown) {
            // Remembered inside the key, so the handlers are made once per loaded state and not on
            // every recomposition.
            val handlers = remember {
                WidgetStateHandlers(
                    BlazeComposeWidgetStoriesStateHandler("search-stories", BlazeWidgetLayout.Presets.StoriesWidget.Row.circles, shown.dataSource, SearchWidgetDelegate),
                    BlazeComposeWidgetMomentsStateHandler("search-moments", BlazeWidgetLayout.Presets.MomentsWidget.Row.verticalRectangles, shown.dataSource, SearchWidgetDelegate),
                    BlazeComposeWidgetVideosStateHandler("search-videos", BlazeWidgetLayout.Presets.VideosWidget.Row.horizontalRectangles, shown.dataSource, SearchWidgetDelegate),
                )
            }
            // The results tell the content which of the three sections have items.
            SearchResultsContent(shown.results, handlers.storiesHandler, handlers.momentsHandler, handlers.videosHandler)
        }
    }
}
