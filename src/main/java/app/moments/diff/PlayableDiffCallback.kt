package app.moments.diff

import androidx.recyclerview.widget.DiffUtil
import app.models.parcel.MediaSource

/**
 * Pages are the same item when their ids match, and unchanged when they are equal.
 */
class PlayableDiffCallback private constructor() : DiffUtil.ItemCallback<MediaSource>() {
    override fun areItemsTheSame(oldItem: MediaSource, newItem: MediaSource): Boolean = oldItem.id == newItem.id

    @android.annotation.SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: MediaSource, newItem: MediaSource): Boolean = oldItem == newItem

    companion object {
        val instance = PlayableDiffCallback()
    }
}
