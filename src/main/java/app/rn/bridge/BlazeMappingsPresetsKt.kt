package app.rn.bridge

import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout

/**
 * Maps a preset-layout name coming from React Native to the native
 * [BlazeWidgetLayout] preset. Returns `null` when the name does not match any
 * preset.
 */
internal fun String.presetLayoutForName(): BlazeWidgetLayout? = when (this) {
    "MomentsWidget.Grid.singleItemHorizontalRectangle" -> BlazeWidgetLayout.Presets.MomentsWidget.Grid.singleItemHorizontalRectangle
    "MomentsWidget.Grid.singleItemVerticalRectangle" -> BlazeWidgetLayout.Presets.MomentsWidget.Grid.singleItemVerticalRectangle
    "VideosWidget.Grid.twoColumnsVerticalRectangles" -> BlazeWidgetLayout.Presets.VideosWidget.Grid.twoColumnsVerticalRectangles
    "StoriesWidget.Row.horizontalRectangles" -> BlazeWidgetLayout.Presets.StoriesWidget.Row.horizontalRectangles
    "MomentsWidget.Row.singleItemVerticalRectangle" -> BlazeWidgetLayout.Presets.MomentsWidget.Row.singleItemVerticalRectangle
    "MomentsWidget.Grid.threeColumnsHorizontalRectangles" -> BlazeWidgetLayout.Presets.MomentsWidget.Grid.threeColumnsHorizontalRectangles
    "VideosWidget.Grid.twoColumnsHorizontalRectangles" -> BlazeWidgetLayout.Presets.VideosWidget.Grid.twoColumnsHorizontalRectangles
    "StoriesWidget.Grid.singleItemVerticalRectangle" -> BlazeWidgetLayout.Presets.StoriesWidget.Grid.singleItemVerticalRectangle
    "VideosWidget.Grid.singleItemVerticalRectangle" -> BlazeWidgetLayout.Presets.VideosWidget.Grid.singleItemVerticalRectangle
    "StoriesWidget.Grid.oneColumnHorizontalRectangles" -> BlazeWidgetLayout.Presets.StoriesWidget.Grid.oneColumnHorizontalRectangles
    "StoriesWidget.Grid.threeColumnsHorizontalRectangles" -> BlazeWidgetLayout.Presets.StoriesWidget.Grid.threeColumnsHorizontalRectangles
    "StoriesWidget.Row.singleItemHorizontalRectangle" -> BlazeWidgetLayout.Presets.StoriesWidget.Row.singleItemHorizontalRectangle
    "VideosWidget.Grid.threeColumnsHorizontalRectangles" -> BlazeWidgetLayout.Presets.VideosWidget.Grid.threeColumnsHorizontalRectangles
    "StoriesWidget.Row.verticalRectangles" -> BlazeWidgetLayout.Presets.StoriesWidget.Row.verticalRectangles
    "VideosWidget.Grid.singleItemHorizontalRectangle" -> BlazeWidgetLayout.Presets.VideosWidget.Grid.singleItemHorizontalRectangle
    "VideosWidget.Row.singleItemVerticalRectangle" -> BlazeWidgetLayout.Presets.VideosWidget.Row.singleItemVerticalRectangle
    "VideosWidget.Grid.threeColumnsVerticalRectangles" -> BlazeWidgetLayout.Presets.VideosWidget.Grid.threeColumnsVerticalRectangles
    "MomentsWidget.Grid.twoColumnsHorizontalRectangles" -> BlazeWidgetLayout.Presets.MomentsWidget.Grid.twoColumnsHorizontalRectangles
    "StoriesWidget.Grid.twoColumnsVerticalRectangles" -> BlazeWidgetLayout.Presets.StoriesWidget.Grid.twoColumnsVerticalRectangles
    "StoriesWidget.Grid.twoColumnsHorizontalRectangles" -> BlazeWidgetLayout.Presets.StoriesWidget.Grid.twoColumnsHorizontalRectangles
    "MomentsWidget.Grid.oneColumnHorizontalRectangles" -> BlazeWidgetLayout.Presets.MomentsWidget.Grid.oneColumnHorizontalRectangles
    "MomentsWidget.Row.verticalRectangles" -> BlazeWidgetLayout.Presets.MomentsWidget.Row.verticalRectangles
    "StoriesWidget.Row.circles" -> BlazeWidgetLayout.Presets.StoriesWidget.Row.circles
    "MomentsWidget.Row.singleItemHorizontalRectangle" -> BlazeWidgetLayout.Presets.MomentsWidget.Row.singleItemHorizontalRectangle
    "VideosWidget.Row.verticalAnimatedThumbnailsRectangles" -> BlazeWidgetLayout.Presets.VideosWidget.Row.verticalAnimatedThumbnailsRectangles
    "MomentsWidget.Grid.threeColumnsVerticalRectangles" -> BlazeWidgetLayout.Presets.MomentsWidget.Grid.threeColumnsVerticalRectangles
    "StoriesWidget.Grid.singleItemHorizontalRectangle" -> BlazeWidgetLayout.Presets.StoriesWidget.Grid.singleItemHorizontalRectangle
    "StoriesWidget.Grid.threeColumnsVerticalRectangles" -> BlazeWidgetLayout.Presets.StoriesWidget.Grid.threeColumnsVerticalRectangles
    "MomentsWidget.Row.verticalAnimatedThumbnailsRectangles" -> BlazeWidgetLayout.Presets.MomentsWidget.Row.verticalAnimatedThumbnailsRectangles
    "VideosWidget.Grid.oneColumnHorizontalRectangles" -> BlazeWidgetLayout.Presets.VideosWidget.Grid.oneColumnHorizontalRectangles
    "VideosWidget.Row.singleItemHorizontalRectangle" -> BlazeWidgetLayout.Presets.VideosWidget.Row.singleItemHorizontalRectangle
    "VideosWidget.Row.horizontalRectangles" -> BlazeWidgetLayout.Presets.VideosWidget.Row.horizontalRectangles
    "MomentsWidget.Row.horizontalRectangles" -> BlazeWidgetLayout.Presets.MomentsWidget.Row.horizontalRectangles
    "StoriesWidget.Row.singleItemVerticalRectangle" -> BlazeWidgetLayout.Presets.StoriesWidget.Row.singleItemVerticalRectangle
    "VideosWidget.Row.verticalRectangles" -> BlazeWidgetLayout.Presets.VideosWidget.Row.verticalRectangles
    "MomentsWidget.Grid.twoColumnsVerticalRectangles" -> BlazeWidgetLayout.Presets.MomentsWidget.Grid.twoColumnsVerticalRectangles
    else -> null
}
