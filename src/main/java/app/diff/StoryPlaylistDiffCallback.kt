package app.diff

import androidx.recyclerview.widget.DiffUtil
import app.models.parcel.SubtitleTrack

/** Stories are the same item by id, and unchanged when equal. */
object StoryPlaylistDiffCallback : DiffUtil.ItemCallback<SubtitleTrack>() {
    override fun areItemsTheSame(oldItem: SubtitleTrack, newItem: SubtitleTrack): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: SubtitleTrack, newItem: SubtitleTrack): Boolean = oldItem == newItem
}
