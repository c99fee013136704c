/*
 * Compares slides by equality alone, so DiffUtil treats a changed item as a removal plus an
 * insertion rather than an update.
 */
package slides

import androidx.recyclerview.widget.DiffUtil

import slidemodel.SlideItem

class SlideDiffCallback : DiffUtil.ItemCallback<SlideItem>() {

    override fun areItemsTheSame(oldItem: SlideItem, newItem: SlideItem): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: SlideItem, newItem: SlideItem): Boolean {
        return oldItem == newItem
    }

    companion object {

        /**
         * A single shared instance, which SlideAdapter passes to ListAdapter.
         */
        val instance = SlideDiffCallback()
    }
}
