package app.diff

import androidx.recyclerview.widget.DiffUtil
import app.models.parcel.PlayableStory

/** Stories are the same item by id, and unchanged when equal. */
object StoryPlaylistDiffCallback : DiffUtil.ItemCallback<PlayableStory>() {
    override fun areItemsTheSame(oldItem: PlayableStory, newItem: PlayableStory): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: PlayableStory, newItem: PlayableStory): Boolean = oldItem == newItem
}
