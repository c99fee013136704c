package com.ixsafen.blazesdk.delegates

import com.ixsafen.blazesdk.delegates.models.BlazePlayerType

/**
 * The app's listener of the players the SDK opens.
 */
interface BlazePlayerEntryPointDelegate : BlazePlayerSourceDelegate {
    fun onReadStatusChanged(
        playerType: BlazePlayerType,
        sourceId: String?,
        dataSourceStringRepresentation: String,
        isEntireContentRead: Boolean,
        itemReadStatus: Map<String, Boolean>
    )
}
