package com.ixsafen.blazesdk.features.moments.widgets.grid

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import androidx.recyclerview.widget.GridLayoutManager
import com.ixsafen.blazesdk.analytics.enums.WidgetType
import com.ixsafen.blazesdk.features.moments.widgets.base.BlazeBaseMomentsWidget
import decoration.GridItemDecoration

/**
 * Represents the grid widget in the app.
 *
 * The `BlazeMomentsWidgetGridView` class is a subclass of the `BlazeBaseMomentsWidget`
 * abstract class and is specifically designed to display moments in a grid view.
 * The layout manager ensures that the moments are displayed in a grid format.
 *
 * @param context The context of the current state of the application or object.
 * @param attrs The attribute set for the grid moments widget.
 * @param defStyleAttr The default style attribute for the grid moments widget.
 * @param defStyleRes The default style resource for the grid moments widget.
 */
class BlazeMomentsWidgetGridView @Keep @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : BlazeBaseMomentsWidget(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Fixes this widget as the grid variant, as opposed to the row widget, which reports ROW.
     */
    override val widgetType: WidgetType = WidgetType.GRID

    /**
     * Lazy, so widgetLayout is read on first access rather than during construction.
     */
    override val itemDecoration: GridItemDecoration by lazy { createItemDecoration(this) }

    /**
     * Built once and cached, so the column count is taken from widgetLayout only at first access.
     */
    override val widgetLayoutManager: GridLayoutManager by lazy { createLayoutManager(context, this) }

    companion object {

        /**
         * Creates a `GridLayoutManager` instance with the number of columns set by the provided view.
         *
         * @param context The context of the current state of the application or object.
         * @param view The `BlazeMomentsWidgetGridView` instance.
         * @return The created `GridLayoutManager` instance.
         */
        fun createLayoutManager(
            context: Context,
            view: BlazeMomentsWidgetGridView,
        ): GridLayoutManager {
            // GridLayoutManager requires at least one column; updatedColumns below 1 makes this
            // constructor throw IllegalArgumentException.
            return GridLayoutManager(context, view.widgetLayout.updatedColumns)
        }

        /**
         * Creates a `GridItemDecoration` instance with the widget layout set by the provided view.
         *
         * @param view The `BlazeMomentsWidgetGridView` instance.
         * @return The created `GridItemDecoration` instance.
         */
        fun createItemDecoration(view: BlazeMomentsWidgetGridView): GridItemDecoration {
            // The decoration gets the same widgetLayout the column count comes from.
            return GridItemDecoration(view.widgetLayout)
        }
    }
}
