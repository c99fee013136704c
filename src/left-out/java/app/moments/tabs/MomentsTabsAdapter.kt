/*
 * Supplies moments container tabs to a RecyclerView and gives each bound row its own inline
 * moments player. Binding a row creates the player and records its holder by position. Only the
 * row at selectedPosition embeds the live player; other rows, and rows leaving the window, show a
 * placeholder. Recycling disposes the player's container and drops the holder from the map. The
 * player's first slide start and dismissal are wired to the callbacks that hide and show the tab
 * layout.
 */
package app.moments.tabs

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixsafen.blazesdk.delegates.BlazePlayerContainerTabsDelegate
import com.ixsafen.blazesdk.features.moments.container.tabs.models.BlazeMomentsContainerTabItem
import com.ixsafen.blazesdk.features.moments.inline.BlazeMomentsInlinePlayer
import com.ixsafen.blazesdk.features.moments.models.configuration.BlazeMomentsPlaybackConfiguration
import com.ixsafen.blazesdk.players.models.PlayerStartSource
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import databinding.TabItemBinding
import res.LayoutIds

class MomentsTabsAdapter(
    private val playerStyle: BlazeMomentsPlayerStyle,
    val containerTabsDelegate: BlazePlayerContainerTabsDelegate,
    private val notifyTabLayoutShouldShow: () -> Unit,
    private val notifyTabLayoutShouldHide: () -> Unit,
    val getSourceIdForTabsDelegate: (String?) -> String,
    private val lifecycleOwner: LifecycleOwner,
    private val storeOwner: ViewModelStoreOwner,
    var playbackConfiguration: BlazeMomentsPlaybackConfiguration? = null
) : ListAdapter<BlazeMomentsContainerTabItem, MomentsTabsAdapter.TabViewHolder>(DIFF_CALLBACK) {

    /**
     * This is the row whose player is embedded; while it is null, every bound row gets a
     * placeholder.
     */
    var selectedPosition: Int? = null
    /**
     * Holders are keyed by the position they were last bound to. recycleHolder removes every entry
     * that points at a given holder, whatever its key.
     */
    private val holders: MutableMap<Int, TabViewHolder> = mutableMapOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {

        // The root must be a FrameLayout, because the cast below builds the binding from it.
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.moments_tab_item, parent, false)
            ?: throw NullPointerException("rootView")
        val binding = TabItemBinding(view as FrameLayout)

        return TabViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindItem(item)
        holders[position] = holder

        val item_position = selectedPosition
        // For example, with selectedPosition 2, position 2 embeds the player and positions 0, 1
        // and 3 get placeholders.
        if (item_position == null || position != item_position) {
            holder.player?.embedPlaceholder()
        } else {
            holder.player?.embedPlayer(true)
        }

    }

    override fun onViewDetachedFromWindow(holder: TabViewHolder) {
        // A row leaving the window drops back to its placeholder, even when it is the selected
        // row.
        holder.player?.embedPlaceholder()
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: TabViewHolder) {
        recycleHolder(holder)
    }

    /**
     * Runs the base recycle hook, disposes the player's container and removes the holder from
     * every map entry that points to it.
     */
    fun recycleHolder(holder: TabViewHolder) {
        super.onViewRecycled(holder)
        holder.player?.disposeContainer()
        val removeFromMap =
            { tabHolder: TabViewHolder -> tabHolder == holder }
        holders.values.removeAll(removeFromMap)
    }

    inner class TabViewHolder(private val binding: TabItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var player: BlazeMomentsInlinePlayer? = null

        fun bindItem(item: BlazeMomentsContainerTabItem) {
             // A new player is built on each bind, using whatever playbackConfiguration the
             // adapter holds at that moment.
             player = BlazeMomentsInlinePlayer(
                lifecycleOwner,
                storeOwner,
                binding.root,
                item.containerId,
                item.shouldOrderMomentsByReadStatus,
                item.dataSource,
                playerStyle,
                InlinePlayerDelegate(this@MomentsTabsAdapter),
                item.cachePolicyLevel,
                item.momentsAdsConfigType,
                playbackConfiguration,
                PlayerStartSource.MOMENTS_CONTAINER
            ).apply {
                    // Starting the first slide hides the tab layout, and dismissing it shows the
                    // layout again.
                    setOnFirstTimeSlideStarted(notifyTabLayoutShouldHide)
                    setOnFirstTimeSlideDismissed(notifyTabLayoutShouldShow)
            }
        }
    }

    companion object {

        /**
         * Tabs are matched by containerId and count as unchanged when the whole items are equal.
         */
        private val DIFF_CALLBACK = TabItemDiffCallback()
        private fun MomentsTabsAdapter.getTabItem(position: Int) = getItem(position)
    }
}
