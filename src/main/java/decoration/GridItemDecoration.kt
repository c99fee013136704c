package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout

/**
 * Puts the layout's horizontal spacing between a grid's columns, each column giving up the same
 * width, and its vertical spacing between rows (the layout's margins are the widget's padding).
 */
class GridItemDecoration(private val widgetLayout: BlazeWidgetLayout) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val columns = widgetLayout.updatedColumns
        val column = position % columns
        val spacing = widgetLayout.horizontalItemsSpacing.toPx
        outRect.left = column * spacing / columns
        outRect.right = spacing - (column + 1) * spacing / columns
        outRect.top = if (position >= columns) widgetLayout.verticalItemsSpacing.toPx else 0
    }
}
