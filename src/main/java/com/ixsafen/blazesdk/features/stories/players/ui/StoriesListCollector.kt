package com.ixsafen.blazesdk.features.stories.players.ui

import android.view.View
import androidx.media3.exoplayer.SeekParameters
import kotlinx.coroutines.flow.FlowCollector
import app.models.parcel.PlayableStory
import renderer.DefaultPlayerRendererBridge
import utils.getVolume
import com.ixsafen.blazesdk.features.stories.players.viewmodels.StoriesPlayerViewModel

/**
 * Submits every non-empty stories list to the adapter. On the first one it also moves the
 * pager to the entry-point story, shows the pager and starts playback there.
 */
internal class StoriesListCollector (private val fragment: StoriesPlayerFragment): FlowCollector<List<PlayableStory>> {
	override suspend fun emit(value: List<PlayableStory>) {
		// Returning here leaves the player unprepared and the pager uninitialized until a
		// non-empty list arrives.
		if (value.isEmpty()) {
			return
		}
		with(fragment) {
			val mediaType = value.first().currentPlayable?.mediaType
			val playerViewModel = viewModel as StoriesPlayerViewModel
			// Player is created only once; later lists reuse it. Starts muted when the device
			// volume is 0.
			if (playerViewModel.mediaPlayerAdapter == null) {
				// Create the player if the view model has none yet
				(viewModel as StoriesPlayerViewModel).preparePlayer(
					false,
					context?.getVolume() == 0,
					mediaType,
					SeekParameters.CLOSEST_SYNC,
				)
			}
			// Re-read after preparePlayer, which may still leave no adapter; then the bridge is
			// detached.
			val player = playerViewModel.mediaPlayerAdapter
			if (player != null) {
				(playerRendererBridge as DefaultPlayerRendererBridge).bindVideoManager(player)
			} else {
				playerRendererBridge.detachPlayer()
			}
			fenviLixAdapter?.submitList(value, null)
			// Everything below runs once per fragment; later lists only resubmit to the adapter.
			if (hasInitializedPager) return
			val currentPosition = (viewModel as StoriesPlayerViewModel).getStoryEntryPointIndex()
			binding.blazeStoriesViewPager.setCurrentItem(currentPosition, false)
			binding.blazeStoriesViewPager.visibility = View.VISIBLE
			// A null mute state counts as unmuted.
			fenviLixAdapter?.onSetMuted((viewModel as StoriesPlayerViewModel).isMuted.value, binding.blazeStoriesViewPager.currentItem)
			hasInitializedPager = true
		}
	}
}
