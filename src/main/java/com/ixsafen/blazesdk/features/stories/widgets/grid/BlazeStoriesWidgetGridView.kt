/*
 * Lays out stories as a grid by giving the base story widget a grid layout manager and grid
 * decoration, both built from widgetLayout, and reports GRID as its type.
 */
package com.ixsafen.blazesdk.features.stories.widgets.grid

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import androidx.recyclerview.widget.GridLayoutManager
import com.ixsafen.blazesdk.analytics.enums.WidgetType
import com.ixsafen.blazesdk.features.stories.widgets.base.BlazeBaseStoryWidget
import decoration.GridItemDecoration

public class BlazeStoriesWidgetGridView : BlazeBaseStoryWidget {

    override val itemDecoration: GridItemDecoration by lazy {
        GridItemDecoration(widgetLayout)
    }

    override val widgetLayoutManager: GridLayoutManager by lazy {
        // Being lazy, it reads updatedColumns only on first access, so later column changes won't
        // reach this manager.
        GridLayoutManager(context, widgetLayout.updatedColumns)
    }

    override val widgetType: WidgetType = WidgetType.GRID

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
