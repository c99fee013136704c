/*
 * Bridges a React Native view to the native moments row widget, in the same way as the grid view
 * but with a row widget and a row default preset. When a data source is bound, it resolves the
 * layout, parses the item overrides, player style and playback configuration from the stored React
 * maps, and then initialises the native widget. Refresh, reload, data-source and style calls are
 * passed on to the widget. If the held view is not a BlazeMomentsWidgetRowView, the cast gives
 * null and every call does nothing.
 */
package com.ixsafen.rtnblazesdk.moments

import android.content.Context
import android.util.AttributeSet
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.features.moments.widgets.row.BlazeMomentsWidgetRowView
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemCustomMapping
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStyleOverrides
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import com.ixsafen.rtnblazesdk.base.BaseWidgetView
import com.facebook.react.bridge.ReadableMap
import app.rn.bridge.parseMomentsPlaybackConfiguration
import app.rn.bridge.parseMomentsPlayerStyle
import app.rn.bridge.presetLayoutForName

internal class BlazeMomentsRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseWidgetView(context, attrs, defStyleAttr) {

    /**
     * Typed reference to the parent's widget view when it is a moments-row view.
     */
    private val widget
        get() = widgetView as? BlazeMomentsWidgetRowView

    /**
     * Created without attributes or style values; its real configuration arrives later in
     * bindDataSource.
     */
    override fun createWidgetView(): BlazeMomentsWidgetRowView =
        BlazeMomentsWidgetRowView(context, null, 0, 0)

    /**
     * Parses the layout (preset name + override map) into a strictly-typed
     * [BlazeWidgetLayout]. When no preset name is supplied or it is not recognized,
     * defaults to [BlazeWidgetLayout.Presets.MomentsWidget.Row.verticalRectangles].
     */
    private fun resolveWidgetLayout(
        presetStyle: String?,
        reactWidgetLayout: ReadableMap?,
    ): BlazeWidgetLayout {
        val baseLayout: BlazeWidgetLayout =
            presetStyle?.presetLayoutForName()
                ?: BlazeWidgetLayout.Presets.MomentsWidget.Row.verticalRectangles
        // Any React layout map is merged over the chosen base preset, so a null map leaves the
        // preset as the layout.
        return mergeWidgetLayout(reactWidgetLayout, baseLayout, context)
    }

    override fun bindDataSource(dataSource: BlazeDataSourceType) {
        // Exits early when the held view is not a row widget, leaving nativeWidgetLayout
        // untouched.
        val widget = this.widget ?: return

        val resolvedLayout: BlazeWidgetLayout = resolveWidgetLayout(
            presetWidgetLayoutString,
            reactWidgetLayoutStyleMap
        )
        // Saved on the base view before the overrides are parsed, because the parsing uses this
        // same resolved layout.
        nativeWidgetLayout = resolvedLayout

        val perItemOverrides = parseItemStyleOverrides(
            perItemStyleOverridesReadableMap,
            resolvedLayout,
            context,
        )

        val playerStyle = reactWidgetPlayerStyleMap.parseMomentsPlayerStyle(context)

        val playbackConfig = reactWidgetPlaybackConfigurationMap.parseMomentsPlaybackConfiguration()

        // The name includes the view id; for example, id 7 gives "Moments-Row: 7".
        val widgetName = "Moments-Row: $id"
        val shouldPreferUnwatched = shouldOrderWidgetByReadStatus

        // The first three arguments are positional; the rest are named. Null item overrides become
        // an empty map.
        widget.initWidget(
            resolvedLayout,
            playerStyle,
            dataSource,
            widgetCachingLevel = cachingLevel,
            widgetName = widgetName,
            shouldPreferUnwatched = shouldPreferUnwatched,
            delegate = widgetDelegate,
            itemStylesOverrides = perItemOverrides.orEmpty(),
            playbackConfiguration = playbackConfig)

        widget.updateWidgetLayout(resolvedLayout)
    }

    override fun reloadWidget() {
        // This only resumes playback; the data reload is handled in refreshWidget.
        widget?.play()
    }

    override fun refreshWidget(isSilentRefresh: Boolean) {
        widget?.reloadData(isSilentRefresh)
    }

    override fun loadDataSource(sourceType: BlazeDataSourceType, isSilentRefresh: Boolean) {
        // Changes the data source; isSilentRefresh is passed through as given.
        widget?.updateDataSource(sourceType, isSilentRefresh)
    }

    override fun updateItemStyles(
        perItemStyleOverrides: Map<BlazeWidgetItemCustomMapping, BlazeWidgetItemStyleOverrides>,
        shouldUpdateUi: Boolean,
    ) {
        widget?.updateOverrideStyles(perItemStyleOverrides, shouldUpdateUi)
    }

    override fun resetWidget() {
        // Redraws the widget's UI instead of reloading its data.
        widget?.updateWidgetsUi()
    }
}
