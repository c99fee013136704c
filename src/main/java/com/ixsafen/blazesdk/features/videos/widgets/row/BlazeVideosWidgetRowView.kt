/*
 * Horizontal-row variant of the base videos widget: it reports the ROW type and supplies a
 * LinearLayoutManager and a RowItemDecoration. Both are built lazily from widgetLayout on their
 * first access.
 */
package com.ixsafen.blazesdk.features.videos.widgets.row

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsafen.blazesdk.analytics.enums.WidgetType
import com.ixsafen.blazesdk.features.videos.widgets.base.BlazeBaseVideosWidget
import decoration.RowItemDecoration

public class BlazeVideosWidgetRowView
    @Keep
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0,
    ) : BlazeBaseVideosWidget(context, attrs, defStyleAttr, defStyleRes) {
        override val widgetType: WidgetType = WidgetType.ROW
        // Because the decoration is lazy, widgetLayout has to be configured before it is first
        // read, and the decoration keeps the values seen then.
        override val itemDecoration: RowItemDecoration by lazy { createItemDecoration() }
        override val widgetLayoutManager: LinearLayoutManager by lazy { createLayoutManager(context) }

        // Passing false for reverseLayout lays items out from the start edge towards the end.
        private fun createLayoutManager(ctx: Context): LinearLayoutManager =
            LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)

        private fun createItemDecoration(): RowItemDecoration = RowItemDecoration(widgetLayout)
    }
