package app.models.parcel

import playables.mergedExtraInfo

/** What an ad request is told of a story: its id, its current page and their extra info. */
object PlaylistPayloads {
    fun toMap(playlist: SubtitleTrack?): Map<String, Any?>? = playlist?.let {
        val page = it.currentPlayable ?: it.playables.firstOrNull()
        mapOf("storyId" to it.id, "pageId" to page?.id) + page?.content?.mergedExtraInfo().orEmpty()
    }
}
