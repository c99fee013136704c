package widget

import androidx.recyclerview.widget.DiffUtil
import model.WidgetItem

/**
 * Diff rules for WidgetItem lists submitted to WidgetAdapter.
 */
class WidgetDiffCallback : DiffUtil.ItemCallback<WidgetItem>() {
    
    // Always false, so every item is bound again in onBindViewHolder
    override fun areContentsTheSame(
        oldItem: WidgetItem,
        newItem: WidgetItem
    ): Boolean = false

    // Items are compared by their id
    override fun areItemsTheSame(
        oldItem: WidgetItem,
        newItem: WidgetItem
    ): Boolean = oldItem.id == newItem.id
}
