package app.playback.viewmodel

/** The items (their ids) one section of the search found. */
class PlaybackQueue {
    var itemIds: List<String> = emptyList()
}
