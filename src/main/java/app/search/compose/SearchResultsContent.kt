/*
 * Renders search results as a vertically scrolling column of up to three titled rows: stories,
 * moments and videos. Each row is shown only while its flag in the results state is true.
 * SearchResultsContent passes each state handler straight to the matching widget row view and
 * wraps that row in SearchResultSection, which animates the section in and out and draws a bold
 * title above it.
 */
package app.search.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixsafen.blazesdk.features.moments.widgets.compose.BlazeComposeWidgetMomentsStateHandler
import com.ixsafen.blazesdk.features.moments.widgets.compose.row.BlazeComposeMomentsWidgetRowView
import com.ixsafen.blazesdk.features.stories.widgets.compose.BlazeComposeWidgetStoriesStateHandler
import com.ixsafen.blazesdk.features.stories.widgets.compose.row.BlazeComposeStoriesWidgetRowView
import com.ixsafen.blazesdk.features.videos.widgets.compose.BlazeComposeWidgetVideosStateHandler
import com.ixsafen.blazesdk.features.videos.widgets.compose.row.BlazeComposeVideosWidgetRowView
import strings.SearchStringResourceIds
import oc.SearchState.ResultsState

/**
 * Section order is fixed as stories, moments, videos, and a false flag removes that section after
 * its exit animation, so the sections below it move up.
 */
@Composable
internal fun SearchResultsContent(
    resultsState: ResultsState,
    storiesStateHandler: BlazeComposeWidgetStoriesStateHandler,
    momentsStateHandler: BlazeComposeWidgetMomentsStateHandler,
    videosStateHandler: BlazeComposeWidgetVideosStateHandler,
    modifier: Modifier = Modifier
) {
    // The scroll state is remembered across recompositions, so showing or hiding a section keeps
    // the current scroll offset.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
    ) {
        SearchResultSection(
            title = stringResource(SearchStringResourceIds.storiesSectionTitle),
            visible = resultsState.stories,
        ) {
            BlazeComposeStoriesWidgetRowView(
                widgetStoriesStateHandler = storiesStateHandler,
                modifier = Modifier.padding(vertical = 8.dp),
            )
        }
        SearchResultSection(
            title = stringResource(SearchStringResourceIds.momentsSectionTitle),
            visible = resultsState.moments,
        ) {
            BlazeComposeMomentsWidgetRowView(
                widgetMomentsStateHandler = momentsStateHandler,
                modifier = Modifier.padding(vertical = 8.dp),
            )
        }
        SearchResultSection(
            title = stringResource(SearchStringResourceIds.videosSectionTitle),
            visible = resultsState.videos,
        ) {
            BlazeComposeVideosWidgetRowView(
                widgetVideosStateHandler = videosStateHandler,
                modifier = Modifier.padding(vertical = 8.dp),
            )
        }
        // This 16dp of trailing space stays even when all three sections are hidden.
        Spacer(Modifier.height(16.dp))
    }
}

@Composable
internal fun SearchResultSection(
    title: String,
    visible: Boolean,
    content: @Composable () -> Unit
) {
    // Enter combines a fade with vertical expansion and exit combines a fade with a shrink, so
    // neighbouring sections slide rather than jump.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn() + expandVertically(),
        exit = fadeOut() + shrinkVertically()
    ) {
        // The title adds its own 8dp horizontal padding to this 8dp start padding, so it sits 16dp
        // from the start edge while the row content sits at 8dp.
        Column(
            modifier = Modifier.padding(start = 8.dp, top = 4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = title,
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
                modifier = Modifier.padding(horizontal = 8.dp)
            )
            // spacedBy(4.dp) places the caller's content 4dp below the title.
            content()
        }
    }
}
