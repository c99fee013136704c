/*
 * Turns a screenshot into a viewing record and stores it in the in-memory entry cache under the
 * view model's entry id, stopping quietly when the provider or the record is null.
 */
package com.ixsafen.blazesdk.players.viewmodels

import android.graphics.Bitmap
import app.cast.MemoryEntryCache
import com.ixsafen.blazesdk.shared.BlazeSDK
import player.PlayerViewModel

suspend fun SaveEntryRecord(
    viewModel: PlayerViewModel,
    screenshotBitmap: Bitmap,
) {
    try {
        val entryCache = viewModel.dataSourceProvider ?: return
        val record = viewModel.createViewingRecord(screenshotBitmap) ?: return
        val entryId = viewModel.entryId
        (entryCache as MemoryEntryCache).entries[entryId] = record
    } catch (ex: Throwable) {
        // Any failure, including a failed cast to MemoryEntryCache, is reported here and not
        // rethrown.
        BlazeSDK.globalThrowableCatcher(ex, null)
    }
}
