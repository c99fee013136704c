/*
 * Holds a video's last read point and whether it was fully read.
 */
package app.video

data class VideoActivityData(
    val videoId: String,
    val lastReadPoint: Int,
    val isFullyRead: Boolean,
)
