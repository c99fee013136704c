package app.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixsafen.blazesdk.utils.recyclerview.ViewHolderPostLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * A list adapter that finds the holder shown at a position of its recycler view, waiting for the
 * next layouts when it is not laid out yet ([ViewHolderPostLambda]).
 */
abstract class ViewHolderFinder<T : Any, VH : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>,
    private val viewScope: CoroutineScope,
) : ListAdapter<T, VH>(diffCallback) {

    private var recyclerView: RecyclerView? = null

    /** Detached from its recycler view, the adapter looks for no holder. */
    val loopStopConditionAchieved: Boolean get() = recyclerView == null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /** The holder at [position], once laid out (within [LAYOUT_WAIT_MS]); null if it never is. */
    @Suppress("UNCHECKED_CAST")
    suspend fun awaitHolderAt(position: Int): VH? {
        val list = recyclerView ?: return null
        withTimeoutOrNull(LAYOUT_WAIT_MS) { ViewHolderPostLambda(this@ViewHolderFinder, list, position) {} }
        return list.findViewHolderForAdapterPosition(position) as VH?
    }

    /** Runs [block] on the holder at [position] once it is laid out. */
    fun runOnHolderAt(position: Int, block: (VH) -> Unit) {
        viewScope.launch { awaitHolderAt(position)?.let(block) }
    }

    /** The moments player's names of [awaitHolderAt] and [runOnHolderAt], and its items. */
    suspend fun findViewHolder(position: Int): VH? = awaitHolderAt(position)

    fun runOnViewHolder(position: Int, block: (VH) -> Unit) = runOnHolderAt(position, block)

    /** The videos player's name of [runOnHolderAt]. */
    fun withHolderAt(position: Int, block: (VH) -> Unit) = runOnHolderAt(position, block)

    val pages: List<T> get() = currentList

    fun submitItems(items: List<T>, commitCallback: Runnable?) = submitList(items, commitCallback)

    private companion object {
        /** As long as 30 frames. */
        const val LAYOUT_WAIT_MS = 480L
    }
}
