/*
 * Wraps the SDK's stories row widget in the base widget view so that the base class can create,
 * set up and drive it. createWidgetView supplies the widget, and every other override reaches it
 * through the widget getter. bindDataSource turns the React-side layout, item-style and
 * player-style values into SDK objects and initialises the widget with them. The other overrides
 * forward play, reload, style, data-source and UI-update requests to the widget.
 */
package com.ixsafen.rtnblazesdk.stories

import android.content.Context
import android.util.AttributeSet
import app.rn.bridge.parseStoryPlayerStyle
import app.rn.bridge.presetLayoutForName
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.features.stories.widgets.row.BlazeStoriesWidgetRowView
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemCustomMapping
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStyleOverrides
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import com.ixsafen.rtnblazesdk.base.BaseWidgetView

/**
 * Stories Row widget view.
 */
class BlazeStoriesRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseWidgetView(context, attrs, defStyleAttr) {

    /**
     * The safe cast yields null when widgetView is unset or of another type, so every caller
     * either returns early or uses ?. and does nothing.
     */
    private val widget: BlazeStoriesWidgetRowView?
        get() = widgetView as? BlazeStoriesWidgetRowView

    /**
     * Null attributes and zero style values mean the widget gets no XML attributes or theme style.
     */
    override fun createWidgetView(): BlazeStoriesWidgetRowView =
        BlazeStoriesWidgetRowView(context, null, 0, 0)

    override fun bindDataSource(dataSource: BlazeDataSourceType) {
        val widget = widget ?: return
        // Falls back to the row circles preset when the name is null or presetLayoutForName yields
        // null.
        val preset = presetWidgetLayoutString?.presetLayoutForName()
            ?: BlazeWidgetLayout.Presets.StoriesWidget.Row.circles
        val layout = mergeWidgetLayout(reactWidgetLayoutStyleMap, preset, context)
        // Stores the merged layout in the shared field before the widget is initialised with it.
        nativeWidgetLayout = layout
        val parsedReactItemStyleOverrides =
            parseItemStyleOverrides(perItemStyleOverridesReadableMap, layout, context)
        val fenviLixStyle = reactWidgetPlayerStyleMap.parseStoryPlayerStyle(context)
        widget.initWidget(
            layout,
            fenviLixStyle,
            dataSource,
            cachingLevel,
            "Stories-Row: $id",
            widgetDelegate = widgetDelegate,
            shouldOrderStoriesWidgetByReadStatus = shouldOrderWidgetByReadStatus,
            perItemStyleOverrides = parsedReactItemStyleOverrides ?: emptyMap(),
        )
        // Re-apply the layout once the widget is initialised.
        widget.updateWidgetLayout(layout)
    }

    override fun reloadWidget() {
        // Calls play rather than reloading data; refreshWidget is the path that reloads.
        widget?.play()
    }

    override fun refreshWidget(isSilentRefresh: Boolean) {
        widget?.reloadData(isSilentRefresh)
    }

    override fun updateItemStyles(
        perItemStyleOverrides: Map<BlazeWidgetItemCustomMapping, BlazeWidgetItemStyleOverrides>,
        shouldUpdateUi: Boolean,
    ) {
        widget?.updateOverrideStyles(perItemStyleOverrides, shouldUpdateUi)
    }

    override fun loadDataSource(
        sourceType: BlazeDataSourceType,
        isSilentRefresh: Boolean,
    ) {
        widget?.updateDataSource(sourceType, isSilentRefresh)
    }

    override fun resetWidget() {
        widget?.updateWidgetsUi()
    }
}
