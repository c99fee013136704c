package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout

/**
 * Puts the layout's horizontal spacing between a row's items (the layout's margins are the
 * widget's padding).
 */
class RowItemDecoration(private val widgetLayout: BlazeWidgetLayout) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position > 0) widgetLayout.horizontalItemsSpacing.toPx else 0
    }
}
