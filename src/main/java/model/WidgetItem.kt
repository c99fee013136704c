package model

/**
 * One item a widget shows (a story, a moment or a video): its thumbnail, title, read and live
 * state, and the extra info that per-item style overrides match.
 */
data class WidgetItem(
    val id: String,
    val title: String,
    val thumbnailUrl: String?,
    val isLive: Boolean,
    val isRead: Boolean,
    val extraInfo: Map<String, String>,
)
