package com.ixsafen.blazesdk.delegates

import com.ixsafen.blazesdk.delegates.models.BlazeFollowEntityClickedParams

/**
 * Told when a user taps a follow button in a player.
 */
interface BlazeFollowEntitiesDelegate {
    fun onFollowEntityClicked(followEntityParams: BlazeFollowEntityClickedParams)
}
