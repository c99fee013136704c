/*
 * Records where viewing stopped: item id, index, playback position, and an optional preview image
 * and bitmap.
 */
package app.models.parcel

import android.graphics.Bitmap

data class MediaViewingRecord(
    val lastViewedItemId: String,
    val lastViewedItemIndex: Int,
    val lastViewedItemPlayingPosition: Long,
    val previewImageUrl: String?,
    val lastSnapshotOfLastViewedItemBitmap: Bitmap?
)
