/*
 * Lays out stories in one horizontal scrolling row, using a row decoration built from
 * widgetLayout, and reports ROW as its type.
 */
package com.ixsafen.blazesdk.features.stories.widgets.row

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsafen.blazesdk.analytics.enums.WidgetType
import com.ixsafen.blazesdk.features.stories.widgets.base.BlazeBaseStoryWidget
import decoration.RowItemDecoration

public class BlazeStoriesWidgetRowView : BlazeBaseStoryWidget {

    override val itemDecoration: RowItemDecoration by lazy {
        // Lazy, so widgetLayout is read on first use rather than during construction.
        RowItemDecoration(widgetLayout)
    }

    override val widgetLayoutManager: LinearLayoutManager by lazy {
        // Passing false keeps items ordered from start to end instead of reversed.
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override val widgetType: WidgetType = WidgetType.ROW

    /**
     * Generates overloads for Java callers and for XML inflation, with null attrs and zero style
     * defaults.
     */
    @Keep
    @JvmOverloads
    public constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0,
    ) : super(context, attrs, defStyleAttr, defStyleRes)
}
