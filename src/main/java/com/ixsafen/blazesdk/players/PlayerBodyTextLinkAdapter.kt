/*
 * Exposes the delegate's body-text link handler as a three-argument function, so callers that hold
 * only a Function3 can reach the delegate.
 */
package com.ixsafen.blazesdk.players

import com.ixsafen.blazesdk.delegates.BlazePlayerSourceDelegate
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLinkActionHandleType

internal class PlayerBodyTextLinkAdapter(
    private val delegate: BlazePlayerSourceDelegate,
) : Function3<BlazePlayerType, String?, String, BlazeLinkActionHandleType> {
    override fun invoke(u: BlazePlayerType, v: String?, w: String): BlazeLinkActionHandleType {
        // The delegate's returned handle type is passed back unchanged, so the caller acts on
        // whatever the delegate decides.
        return delegate.onTriggerPlayerBodyTextLink(u, v, w)
    }
}
