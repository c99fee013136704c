/*
 * Fills a recycled slide row from a SlideItem: the background, the header and description text,
 * and their sizes, colors and typefaces. The binding holds the views, so bind only writes values
 * into them.
 */
package slides

import androidx.recyclerview.widget.RecyclerView

import android.graphics.Typeface

import databinding.SlideBinding

import extensions.setTypefaceFromResource

import slidemodel.SlideItem

class SlideViewHolder(val binding: SlideBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: SlideItem) {
        // Every property is set on each bind, because a recycled holder still shows the previous
        // slide's values.
        binding.background.setBackgroundResource(item.backgroundRes)
        binding.header.text = item.header.text
        binding.header.setTextSize(item.header.textSize)

        binding.description.text = item.description.text
        binding.description.setTextSize(item.description.textSize)

        // Color resource ids are resolved through the root view's context each time a row is
        // bound.
        binding.header.setTextColor(binding.root.getContext().getColor(item.header.textColorResId))
        binding.description.setTextColor(
            binding.root.getContext().getColor(item.description.textColorResId),
        )
        binding.description.setTypefaceFromResource(
            item.description.fontResId,
            defaultTypeface = Typeface.DEFAULT,
        )
        binding.header.setTypefaceFromResource(
            item.header.fontResId,
            defaultTypeface = Typeface.DEFAULT,
        )
    }
}
