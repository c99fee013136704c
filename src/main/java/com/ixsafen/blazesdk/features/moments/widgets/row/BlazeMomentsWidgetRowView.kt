package com.ixsafen.blazesdk.features.moments.widgets.row

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsafen.blazesdk.analytics.enums.WidgetType
import com.ixsafen.blazesdk.features.moments.widgets.base.BlazeBaseMomentsWidget
import decoration.RowItemDecoration

/**
 * Represents the row widget in the app.
 *
 * The `BlazeMomentsWidgetRowView` class is a subclass of the `BlazeBaseMomentsWidget`
 * abstract class and is specifically designed to display moments in a row view.
 * The layout manager ensures that the moments are displayed in a row format.
 *
 * @param context The context of the current state of the application or object.
 * @param attrs The attribute set for the row moments widget.
 * @param defStyleAttr The default style attribute for the row moments widget.
 * @param defStyleRes The default style resource for the row moments widget.
 */
class BlazeMomentsWidgetRowView @Keep @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : BlazeBaseMomentsWidget(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Fixes this widget as the row variant, as opposed to the grid widget, which reports GRID.
     */
    override val widgetType: WidgetType = WidgetType.ROW

    /**
     * Lazy, so widgetLayout is read on first access rather than during construction.
     */
    override val itemDecoration: RowItemDecoration by lazy { createItemDecoration(this) }

    /**
     * Unlike the grid, the manager needs no widgetLayout value, since a row has a fixed
     * orientation.
     */
    override val widgetLayoutManager: LinearLayoutManager by lazy { createLayoutManager(context) }

    companion object {

        /**
         * Creates a `LinearLayoutManager` instance with the horizontal orientation.
         *
         * @param context The context of the current state of the application or object.
         * @return The created `LinearLayoutManager` instance.
         */
        fun createLayoutManager(
            context: Context,
        ): LinearLayoutManager {
            // Horizontal, with reverseLayout false, so the first moment sits at the start edge and
            // later ones follow toward the end.
            return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        /**
         * Creates a `RowItemDecoration` instance with the widget layout set by the provided view.
         *
         * @param view The `BlazeMomentsWidgetRowView` instance.
         * @return The created `RowItemDecoration` instance.
         */
        fun createItemDecoration(view: BlazeMomentsWidgetRowView): RowItemDecoration {
            // Spacing comes from widgetLayout, while the layout manager stays independent of it.
            return RowItemDecoration(view.widgetLayout)
        }
    }
}
