package com.ixsafen.blazesdk.features.moments.players.ui

import com.ixsafen.blazesdk.shared.BlazeSDK

/**
 * Moves the pager to the next page if there is one. Any error is
 * passed to the SDK's global throwable catcher.
 */
internal class NextPageAdvancer(
    private val host: MomentsPlayerFragment,
) {

    suspend operator fun invoke(unit: Unit) {

        with(host) {
            runCatching {
                // With current page 3 and 5 items, the pager moves to 4; on page 4 nothing
                // happens.
                val nextItem = binding.viewPager.currentItem + 1
                // A null adapter counts as zero items, so the pager never moves.
                if (nextItem < (adapter?.itemCount ?: 0)) {
                    binding.viewPager.setCurrentItem(nextItem)
                }
            }.getOrElse {
                // Errors are reported with a null second argument and not rethrown.
                BlazeSDK.globalThrowableCatcher(it, null)
            }
        }

    }

}
