/*
 * Bundles three widget state handlers, for stories, moments and videos, into one holder with no
 * behaviour of its own.
 */
package app.search.compose

import com.ixsafen.blazesdk.features.moments.widgets.compose.BlazeComposeWidgetMomentsStateHandler
import com.ixsafen.blazesdk.features.stories.widgets.compose.BlazeComposeWidgetStoriesStateHandler
import com.ixsafen.blazesdk.features.videos.widgets.compose.BlazeComposeWidgetVideosStateHandler

/**
 * All three handlers are required and non-null.
 */
class WidgetStateHandlers(
    val storiesHandler: BlazeComposeWidgetStoriesStateHandler,
    val momentsHandler: BlazeComposeWidgetMomentsStateHandler,
    val videosHandler: BlazeComposeWidgetVideosStateHandler
)
