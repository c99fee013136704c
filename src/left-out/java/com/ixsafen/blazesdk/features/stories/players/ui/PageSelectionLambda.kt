/*
 * Fades the adapter's controls on the pager's current page, animating per the flag; a null adapter
 * makes this a no-op.
 */
package com.ixsafen.blazesdk.features.stories.players.ui

import databinding.StoriesPlayerBinding

internal class PageSelectionLambda(val fragment: StoriesPlayerFragment, val binding: StoriesPlayerBinding, val animate: Boolean) {
	suspend fun invoke() {
		fragment.fenviLixAdapter?.fadeControls(binding.blazeStoriesViewPager.currentItem, animate)
	}
}
