/*
 * Tells the list adapter how tab items change: two items are the same tab when their containerId
 * matches, and unchanged when the items are equal.
 */
package app.moments.tabs

import androidx.recyclerview.widget.DiffUtil
import com.ixsafen.blazesdk.features.moments.container.tabs.models.BlazeMomentsContainerTabItem

internal class TabItemDiffCallback : DiffUtil.ItemCallback<BlazeMomentsContainerTabItem>() {

    override fun areContentsTheSame(oldItem: BlazeMomentsContainerTabItem, newItem: BlazeMomentsContainerTabItem): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: BlazeMomentsContainerTabItem, newItem: BlazeMomentsContainerTabItem): Boolean {
        // Matching IDs with unequal contents makes the adapter rebind that row in place.
        return oldItem.containerId == newItem.containerId
    }
}
