/*
 * Holds how a widget lays out its items, plus preset layouts for the stories, moments and videos
 * widgets. Every preset getter calls row or grid, and both start from layout, which sets the
 * ratio, columns and item cap with the gradient and title colors all presets share. row then fixes
 * the image height and grid leaves it null. scrollDirection reads that height, so row presets
 * scroll across and grid presets scroll down.
 */
package com.ixsafen.blazesdk.style.widgets

import android.graphics.Color
import android.view.Gravity
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets

/** How a widget lays out its items: spacing, item ratio, columns, how many, and each item's style. */
@Keep
data class BlazeWidgetLayout(
    var horizontalItemsSpacing: BlazeDp = BlazeDp(8),
    var verticalItemsSpacing: BlazeDp = BlazeDp(8),
    var itemRatio: Float = 1f,
    var columns: Int = 1,
    var maxDisplayItemsCount: Int = Int.MAX_VALUE,
    var widgetItemStyle: BlazeWidgetItemStyle = BlazeWidgetItemStyle(),
    var margins: BlazeInsets = BlazeInsets(),
) {
    /** The columns a grid lays out: [columns], at least one. */
    val updatedColumns: Int
        get() = columns.coerceAtLeast(1)

    /**
     * The ready-made layouts of each widget. Each access gives a new layout, so changing one
     * leaves the preset as it is. Items show their title under the image; a ratio is the image's
     * width over its height; a row's image has a fixed height, a grid's fills its column.
     */
    @Keep
    object Presets {
        // Only the stories rows offer circles; the moments and videos rows offer an
        // animated-thumbnail preset in their place.
        @Keep
        object StoriesWidget {
            @Keep
            object Row {
                /**
                 * Ratio 1 at 72dp high gives a 72 by 72dp image, which row rounds with a corner
                 * ratio of 0.5.
                 */
                val circles get() = row(1f, 72, circle = true)
                /**
                 * At 100dp high and 16:9, the image comes out about 178dp wide (100 × 16 / 9).
                 */
                val horizontalRectangles get() = row(16f / 9, 100)
                /**
                 * At 160dp high and 2:3, the image comes out about 107dp wide.
                 */
                val verticalRectangles get() = row(2f / 3, 160)
                /**
                 * single caps the shown items at one, so the loader keeps only the first after
                 * ordering; 180dp high at 16:9 is 320dp wide.
                 */
                val singleItemHorizontalRectangle get() = row(16f / 9, 180, single = true)
                val singleItemVerticalRectangle get() = row(2f / 3, 300, single = true)
            }

            @Keep
            object Grid {
                /**
                 * No image height is set for grids, so scrollDirection gives VERTICAL.
                 */
                val twoColumnsVerticalRectangles get() = grid(2, 2f / 3)
                val twoColumnsHorizontalRectangles get() = grid(2, 16f / 9)
                val threeColumnsVerticalRectangles get() = grid(3, 2f / 3)
                val threeColumnsHorizontalRectangles get() = grid(3, 16f / 9)
                val oneColumnHorizontalRectangles get() = grid(1, 16f / 9)
                /**
                 * One column with a cap of one item.
                 */
                val singleItemHorizontalRectangle get() = grid(1, 16f / 9, single = true)
                val singleItemVerticalRectangle get() = grid(1, 2f / 3, single = true)
            }
        }

        @Keep
        object MomentsWidget {
            @Keep
            object Row {
                val verticalRectangles get() = row(2f / 3, 160)
                val horizontalRectangles get() = row(16f / 9, 100)
                /**
                 * animated turns on the thumbnail animation, which keeps its default trigger of 50
                 * percent visible across the row.
                 */
                val verticalAnimatedThumbnailsRectangles get() = row(2f / 3, 160, animated = true)
                val singleItemHorizontalRectangle get() = row(16f / 9, 180, single = true)
                val singleItemVerticalRectangle get() = row(2f / 3, 300, single = true)
            }

            @Keep
            object Grid {
                val twoColumnsVerticalRectangles get() = grid(2, 2f / 3)
                val twoColumnsHorizontalRectangles get() = grid(2, 16f / 9)
                val threeColumnsVerticalRectangles get() = grid(3, 2f / 3)
                val threeColumnsHorizontalRectangles get() = grid(3, 16f / 9)
                val oneColumnHorizontalRectangles get() = grid(1, 16f / 9)
                val singleItemHorizontalRectangle get() = grid(1, 16f / 9, single = true)
                val singleItemVerticalRectangle get() = grid(1, 2f / 3, single = true)
            }
        }

        // The same row and grid shapes as MomentsWidget, listed in a different order.
        @Keep
        object VideosWidget {
            @Keep
            object Row {
                val horizontalRectangles get() = row(16f / 9, 100)
                val verticalRectangles get() = row(2f / 3, 160)
                val verticalAnimatedThumbnailsRectangles get() = row(2f / 3, 160, animated = true)
                val singleItemHorizontalRectangle get() = row(16f / 9, 180, single = true)
                val singleItemVerticalRectangle get() = row(2f / 3, 300, single = true)
            }

            @Keep
            object Grid {
                val twoColumnsHorizontalRectangles get() = grid(2, 16f / 9)
                val twoColumnsVerticalRectangles get() = grid(2, 2f / 3)
                val threeColumnsHorizontalRectangles get() = grid(3, 16f / 9)
                val threeColumnsVerticalRectangles get() = grid(3, 2f / 3)
                val oneColumnHorizontalRectangles get() = grid(1, 16f / 9)
                val singleItemHorizontalRectangle get() = grid(1, 16f / 9, single = true)
                val singleItemVerticalRectangle get() = grid(1, 2f / 3, single = true)
            }
        }

        /** A row of images [imageHeight] dp high; circles are round with a one-line centred title. */
        private fun row(ratio: Float, imageHeight: Int, circle: Boolean = false, single: Boolean = false, animated: Boolean = false) =
            layout(ratio, 1, single).apply {
                // The base widget's updateWidgetLayout applies these margins as the list's
                // padding, 8dp on each side.
                margins = BlazeInsets(BlazeDp(8), BlazeDp(8), BlazeDp(8), BlazeDp(8))
                // Setting a height is what makes scrollDirection return HORIZONTAL for this
                // layout.
                widgetItemStyle.image.height = BlazeDp(imageHeight)
                widgetItemStyle.image.animatedThumbnail.isEnabled = animated
                if (circle) {
                    widgetItemStyle.image.cornerRadiusRatio = 0.5f
                    // layout turned the gradient on before this apply ran, so this line must come
                    // after it to leave circles without one.
                    widgetItemStyle.image.gradientOverlay.isVisible = false
                    // Both title states change because an item's title takes the read or unread
                    // style by its status.
                    widgetItemStyle.title.readState.apply { maxLines = 1; gravity = Gravity.CENTER_HORIZONTAL }
                    widgetItemStyle.title.unreadState.apply { maxLines = 1; gravity = Gravity.CENTER_HORIZONTAL }
                }
            }

        /** A grid of [columns] columns whose images fill their column. */
        private fun grid(columns: Int, ratio: Float, single: Boolean = false) =
            layout(ratio, columns, single).apply {
                // Grids get the same 8dp margins but keep a null image height.
                margins = BlazeInsets(BlazeDp(8), BlazeDp(8), BlazeDp(8), BlazeDp(8))
            }

        // A single preset caps the list at 1; the rest use Int.MAX_VALUE, so take() in the loader
        // keeps every fetched item.
        private fun layout(ratio: Float, columns: Int, single: Boolean) = BlazeWidgetLayout(
            itemRatio = ratio,
            columns = columns,
            maxDisplayItemsCount = if (single) 1 else Int.MAX_VALUE,
        ).apply {
            // On for every preset; only the circle row turns it off again.
            widgetItemStyle.image.gradientOverlay.isVisible = true
            // Read titles are dark gray and unread ones black, both 12sp, in place of the text
            // style's 14sp white default.
            widgetItemStyle.title.readState.apply { textColor = Color.DKGRAY; textSize = 12f }
            widgetItemStyle.title.unreadState.apply { textColor = Color.BLACK; textSize = 12f }
        }
    }
}
