package app.common.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A list adapter that finds the view holder of a page of the recycler view it is attached to.
 * [runOnViewHolder] runs its block in [viewScope], after the pending layout, on the holder of that
 * page if it is laid out.
 */
abstract class ViewHolderFinder<T : Any, VH : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>,
    private val viewScope: CoroutineScope,
) : ListAdapter<T, VH>(diffCallback) {

    private var recyclerView: RecyclerView? = null

    val pages: List<T> get() = currentList

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    @Suppress("UNCHECKED_CAST")
    fun findViewHolder(index: Int): VH? = recyclerView?.findViewHolderForAdapterPosition(index) as? VH

    fun runOnViewHolder(index: Int, block: (VH) -> Unit) {
        viewScope.launch { findViewHolder(index)?.let(block) }
    }

    suspend fun awaitHolderAt(index: Int): VH? = findViewHolder(index)

    fun withHolderAt(index: Int, block: (VH) -> Unit) = runOnViewHolder(index, block)

    fun submitItems(items: List<T>, commitCallback: Runnable?) = submitList(items, commitCallback)
}
