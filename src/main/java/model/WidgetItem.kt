package model

/**
 * One item a widget shows (a story, a moment or a video): its thumbnail, title, read and live
 * state, the extra info that per-item style overrides match, and the addresses of its videos,
 * which the prefetch fetches ahead.
 */
data class WidgetItem(
    val id: String,
    val title: String,
    val thumbnailUrl: String?,
    val isLive: Boolean,
    val isRead: Boolean,
    val extraInfo: Map<String, String>,
    val mediaUrls: List<String> = emptyList(),
)
