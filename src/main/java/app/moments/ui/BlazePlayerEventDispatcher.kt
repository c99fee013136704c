package app.moments.ui

import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel
import com.ixsafen.blazesdk.follow.models.BlazeFollowEntity
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams

/**
 * What a moments page tells the player that holds it: the taps on its buttons, CTA and follow
 * chip, and the scrubs of its seek bar ([MomentsTimeBarListener] reaches the player through it).
 */
interface BlazePlayerEventDispatcher {
    fun onLikeClicked(moment: MomentModel)
    fun onShareClicked(moment: MomentModel)
    fun onMuteClicked()
    fun onCtaClicked(moment: MomentModel)
    fun onCustomActionClicked(params: BlazePlayerCustomActionButtonParams)
    fun onFollowEntityClicked(entity: BlazeFollowEntity, isFollowed: Boolean)
}
