/*
 * Binds WidgetItem entries to inflated widget_item views in a RecyclerView. Holders size their
 * views once for grid or row display, based on the adapter's blazeViewType. Each bind sets the
 * click handler and passes the item, a styled layout copy and an accessibility id to the custom
 * view. Per-item styling comes from matching the item's extra info against perItemStyleOverrides.
 * Recycled holders stop their animated thumbnail, and WidgetDiffCallback drives list updates.
 */
package widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import container.ContainerSizeProvider
import com.ixsafen.blazesdk.analytics.enums.ThumbnailFormat
import com.ixsafen.blazesdk.extentions.blazeDeepCopy
import com.ixsafen.blazesdk.style.widgets.BlazeViewType
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemCustomMapping
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStyleOverrides
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import com.ixsafen.blazesdk.widgets.ui.WidgetItemCustomView
import databinding.WidgetItemBinding
import model.WidgetItem
import com.ixvotro.dicemobile.R

internal class WidgetAdapter(
    private val containerSizeProvider: ContainerSizeProvider,
    private var widgetLayout: BlazeWidgetLayout,
    private var perItemStyleOverrides: Map<BlazeWidgetItemCustomMapping, BlazeWidgetItemStyleOverrides>,
    private val onWidgetClicked: (WidgetItem, ThumbnailFormat) -> Unit,
    private val onWidgetDrew: (Int, Int, Float, Int, Int) -> Unit,
    private val accessibilityIdentifierPrefix: String,
    private val blazeViewType: BlazeViewType,
    private val widgetId: String
) : ListAdapter<WidgetItem, WidgetAdapter.WidgetViewHolder>(WidgetDiffCallback()) {

    private var animatedPosition: Int = -1

    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: WidgetViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.widget_item, parent, false)
        val widgetItemViewId = R.id.widget_item_view
        // Fails loudly with the resource name if the layout lacks widget_item_view, instead of
        // building a binding around a missing view.
        val widgetItemView = ViewBindings.findChildViewById<WidgetItemCustomView>(view, widgetItemViewId)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(widgetItemViewId)
            )
        // The inflated root must be a ConstraintLayout. It fills two of the binding's three slots,
        // and the found item view fills the other.
        val layout = view as ConstraintLayout
        return WidgetViewHolder(
            containerSizeProvider,
            WidgetItemBinding(layout, widgetItemView, layout),
            onWidgetClicked,
            onWidgetDrew
        )
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onViewRecycled(holder: WidgetViewHolder) {
        super.onViewRecycled(holder)
        // Stops the animated thumbnail so a reused view does not keep playing it for its old item.
        holder.binding.widgetItemView.stopAnimatedThumbnail()
    }

    inner class WidgetViewHolder(
        private val containerSizeProvider: ContainerSizeProvider,
        val binding: WidgetItemBinding,
        private val onWidgetClicked: (WidgetItem, ThumbnailFormat) -> Unit,
        private val onWidgetDrew: (Int, Int, Float, Int, Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Sizing runs once per holder because blazeViewType is fixed for the adapter. Grids
         * stretch the width and wrap the height; rows wrap the width and fill the height.
         */
        init {
            when (blazeViewType) {
                BlazeViewType.GRID_VIEW -> {
                    binding.widgetItemContainer.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    binding.widgetItemContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    binding.widgetItemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    binding.widgetItemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                BlazeViewType.ROW_VIEW -> {
                    binding.widgetItemContainer.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    binding.widgetItemContainer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    binding.widgetItemView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    binding.widgetItemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }

        fun bind(item: WidgetItem, position: Int) {
            // The listener is replaced on every bind, so a recycled holder reports the item and
            // position it currently shows.
            binding.root.setOnClickListener { view: View ->
                val animation = AnimationUtils.loadAnimation(view.context, R.anim.widget_click)
                view.startAnimation(animation)
                // The thumbnail format is ANIMATED only when the bound position equals
                // animatedPosition; otherwise it is STATIC.
                onWidgetClicked(
                    item,
                    if (position == animatedPosition) ThumbnailFormat.ANIMATED else ThumbnailFormat.STATIC
                )
            }

            // The accessibility id joins the prefix and the position. For example, prefix row at
            // position 3 gives row_3.
            binding.widgetItemView.initVariables(
                containerSizeProvider = containerSizeProvider,
                blazeContentItem = item,
                blazeViewType = blazeViewType,
                widgetLayout = getUpdatedLayout(item),
                onWidgetDrew =  onWidgetDrew,
                accessibilityIdentifier = "${accessibilityIdentifierPrefix}_$position"
            )
        }
        
        /**
         * Returns a copy of the widget layout. The style overrides of the first custom mapping
         * that matches an entry of the item's extra info are applied to the copy.
         */
        private fun getUpdatedLayout(item: WidgetItem): BlazeWidgetLayout {
            // The layout and overrides are read from the adapter at bind time, since both are var
            // properties there.
            val widgetLayout = this@WidgetAdapter.widgetLayout
            val perItemStyleOverrides = this@WidgetAdapter.perItemStyleOverrides
            val extras = item.extraInfo

            // The deep copy keeps the shared widgetLayout unchanged while one item's overrides are
            // applied.
            val updatedWidgetLayoutCopy = widgetLayout.blazeDeepCopy()

            // Extra entries are tried in iteration order. An entry is used only if a mapping has
            // the same key and value; for example, extra tier=gold matches a mapping with key tier
            // and value gold.
            for ((extraKey, extraValue) in extras) {
                val styleOverride =
                    perItemStyleOverrides.entries.find { (key, _) ->
                        key.key == extraKey &&
                                key.value == extraValue
                    }?.value ?: continue

                // Only the non-null parts of the override replace the copy's style. A null border,
                // status indicator or badge leaves the base value in place.
                styleOverride.imageBorder?.let {
                    updatedWidgetLayoutCopy.apply { widgetItemStyle.image.border = it }
                }
                styleOverride.statusIndicator?.let {
                    updatedWidgetLayoutCopy.apply {
                        widgetItemStyle.statusIndicator = it
                    }
                }
                styleOverride.badge?.let {
                    updatedWidgetLayoutCopy.apply {
                        widgetItemStyle.badge = it
                    }
                }
                // Stops at the first matching entry, so at most one override is applied even when
                // several extras match.
                break
            }
            return updatedWidgetLayoutCopy
        }
    }

}
