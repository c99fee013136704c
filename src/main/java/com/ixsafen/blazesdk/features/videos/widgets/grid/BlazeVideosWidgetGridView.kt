/*
 * Grid variant of the base videos widget: it reports the GRID type and supplies a
 * GridLayoutManager and a GridItemDecoration. Both are built lazily from widgetLayout on first
 * access, so widgetLayout must hold its intended settings before either is read.
 */
package com.ixsafen.blazesdk.features.videos.widgets.grid

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import androidx.recyclerview.widget.GridLayoutManager
import com.ixsafen.blazesdk.analytics.enums.WidgetType
import com.ixsafen.blazesdk.features.videos.widgets.base.BlazeBaseVideosWidget
import decoration.GridItemDecoration

public class BlazeVideosWidgetGridView
    @Keep
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0,
    ) : BlazeBaseVideosWidget(context, attrs, defStyleAttr, defStyleRes) {
        override val widgetType: WidgetType = WidgetType.GRID
        override val itemDecoration: GridItemDecoration by lazy { createItemDecoration() }
        override val widgetLayoutManager: GridLayoutManager by lazy { createLayoutManager(context) }

        // The span count is read from updatedColumns only once, when the manager is first created.
        private fun createLayoutManager(ctx: Context): GridLayoutManager =
            GridLayoutManager(ctx, widgetLayout.updatedColumns)

        private fun createItemDecoration(): GridItemDecoration = GridItemDecoration(widgetLayout)
    }
