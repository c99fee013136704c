/*
 * Shows SlideItem entries in a RecyclerView and compares list updates with the shared
 * SlideDiffCallback.instance. Each new row inflates the first-time slide layout and builds a
 * SlideBinding from three views it looks up. Filling a row with data is left to
 * SlideViewHolder.bind.
 */
package slides

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter

import com.ixsafen.blazesdk.custom_views.BlazeTextView

import databinding.SlideBinding

import resources.LayoutIds
import resources.ViewIds

import t6.b_2

import slidemodel.SlideItem

class SlideAdapter : ListAdapter<SlideItem, SlideViewHolder>(SlideDiffCallback.instance) {

    override fun onBindViewHolder(holder: SlideViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is passed so
        // the layout parameters are resolved.
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.firstTimeSlide, parent, false)
        // Each required view is looked up in turn; the id of the first missing one is reported.
        var missingId = ViewIds.slideDescription
        val description = b_2.a(view, missingId) as BlazeTextView?
        if (description != null) {
            missingId = ViewIds.slideHeader
            val header = b_2.a(view, missingId) as BlazeTextView?
            if (header != null) {
                missingId = ViewIds.slideBackground
                val background = b_2.a(view, missingId) as ImageView?
                if (background != null) {
                    // The root view is cast to ConstraintLayout, so a layout with a different root
                    // type throws ClassCastException here.
                    val layout = view as ConstraintLayout
                    val binding = SlideBinding(layout, description, header, background)
                    return SlideViewHolder(binding)
                }
            }
        }
        // Reached only when a lookup returned null; missingId still holds that view's id, so the
        // message names it.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
