package com.ixsafen.blazesdk.delegates

/**
 * The app's listener of a widget: its loads, its items' taps, and the players it opens.
 */
interface BlazeWidgetDelegate : BlazePlayerSourceDelegate {
    fun onItemClicked(sourceId: String?, itemId: String, itemTitle: String)
}
