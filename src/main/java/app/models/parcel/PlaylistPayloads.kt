package app.models.parcel

import playables.mergedExtraInfo

/** What an ad request is told of a story: its id, its current page and their extra info. */
object PlaylistPayloads {
    fun toMap(playlist: PlayableStory?): Map<String, String>? = playlist?.let {
        val page = it.currentPlayable ?: it.playables.firstOrNull()
        mapOf("storyId" to it.id) + page?.let { p -> mapOf("pageId" to p.id) + p.content.mergedExtraInfo() }.orEmpty()
    }
}
