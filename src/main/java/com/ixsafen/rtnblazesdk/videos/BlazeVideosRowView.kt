/*
 * Hosts a Blaze videos row widget inside a React Native view built on BaseWidgetView.
 * createWidgetView supplies the native row, and the widget property casts the base class's
 * widgetView back to that type, so each method does nothing when no row is present. bindDataSource
 * resolves the layout, parses item overrides, player style and playback configuration, then
 * initializes the row and applies the layout. The other overrides forward playback, refresh,
 * style, data-source and UI requests straight to the row.
 */
package com.ixsafen.rtnblazesdk.videos

import android.content.Context
import android.util.AttributeSet
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.features.videos.widgets.row.BlazeVideosWidgetRowView
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemCustomMapping
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStyleOverrides
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import com.ixsafen.rtnblazesdk.base.BaseWidgetView
import com.facebook.react.bridge.ReadableMap
import app.rn.bridge.parseVideosPlaybackConfiguration
import app.rn.bridge.parseVideosPlayerStyle
import app.rn.bridge.presetLayoutForName

class BlazeVideosRowView: BaseWidgetView {
    /**
     * This is null when widgetView is missing or of another type, and every override checks it
     * with a safe call or an early return.
     */
    private val widget: BlazeVideosWidgetRowView?
        get() = widgetView as? BlazeVideosWidgetRowView

    /**
     * The shorter constructors pass a null attribute set and a zero default style down to the
     * three-argument one, which hands all three to BaseWidgetView.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Returns the row type that the widget property casts widgetView to, built with null
     * attributes and zero style values.
     */
    override fun createWidgetView(): BlazeVideosWidgetRowView {
        return BlazeVideosWidgetRowView(context, null, 0, 0)
    }

    private fun resolveWidgetLayout(presetWidgetLayout: String?, reactWidgetLayout: ReadableMap?)
            : BlazeWidgetLayout {

        // A null name, or a name that presetLayoutForName does not map, falls back to the
        // horizontal rectangles row preset.
        val defaultPreset = presetWidgetLayout?.presetLayoutForName()
            ?: BlazeWidgetLayout.Presets.VideosWidget.Row.horizontalRectangles

        // The React layout map and the chosen preset go to the base class's mergeWidgetLayout,
        // whose result is the final layout.
        return mergeWidgetLayout(reactWidgetLayout, defaultPreset, context)
    }

    public override fun bindDataSource(dataSource: BlazeDataSourceType) {
        // With no row, the method returns before touching any state, so nativeWidgetLayout keeps
        // its old value.
        val widget = widget ?: return
        val widgetLayout = resolveWidgetLayout(presetWidgetLayoutString, reactWidgetLayoutStyleMap)
        nativeWidgetLayout = widgetLayout

        // Overrides are parsed against the resolved layout, and a null result is replaced by an
        // empty map when passed to initWidget.
        val perItemStyleOverrides = parseItemStyleOverrides(perItemStyleOverridesReadableMap, widgetLayout, context)

        val playerStyleToUse = reactWidgetPlayerStyleMap.parseVideosPlayerStyle(context)
        val playbackConfigurationToUse = reactWidgetPlaybackConfigurationMap.parseVideosPlaybackConfiguration()
        // The view id goes into the name, so an id of 7 gives "Videos-Row: 7".
        val widgetName = "Videos-Row: $id"
        // Initialize the widget
        widget.initWidget(
            widgetLayout,
            playerStyleToUse,
            dataSource,
            cachingLevel,
            widgetName,
            shouldOrderWidgetByReadStatus = shouldOrderWidgetByReadStatus,
            widgetDelegate = widgetDelegate,
            perItemStyleOverrides = perItemStyleOverrides ?: mapOf(),
            playbackConfiguration = playbackConfigurationToUse
        )
        // The same layout value passed to initWidget is applied once more after initialization.
        widget.updateWidgetLayout(widgetLayout)

    }

    public override fun reloadWidget() {
        // This only calls play on the row and does not reload data, which refreshWidget does.
        widget?.play()
    }

    public override fun refreshWidget(isSilentRefresh: Boolean) {
        widget?.reloadData(isSilentRefresh)
    }

    public override fun updateItemStyles(
        perItemStyleOverrides: Map<BlazeWidgetItemCustomMapping, BlazeWidgetItemStyleOverrides>,
        shouldUpdateUi: Boolean
    ) {
        widget?.updateOverrideStyles(perItemStyleOverrides, shouldUpdateUi)
    }

    override fun loadDataSource(dataSourceType: BlazeDataSourceType, isSilentRefresh: Boolean) {
        // Only the new data source and the silent flag are passed, and layout and styles stay as
        // bindDataSource set them.
        widget?.updateDataSource(dataSourceType, isSilentRefresh)
    }


    override fun resetWidget() {
        // Resetting maps to updateWidgetsUi on the row.
        widget?.updateWidgetsUi()
    }

}
