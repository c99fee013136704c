package com.ixsafen.blazesdk.features.stories.players.viewmodels

import com.ixsafen.blazesdk.features.stories.models.args.StoriesPlayerArgs
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The stories player's state: its arguments and whether it plays.
 */
internal class StoriesPlayerViewModel(val args: StoriesPlayerArgs) {

    val isPlaying = MutableStateFlow(true)

    fun setPlaying(playing: Boolean) {
        isPlaying.value = playing
    }
}
