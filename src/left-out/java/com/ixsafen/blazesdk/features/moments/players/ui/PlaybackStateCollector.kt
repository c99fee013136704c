package com.ixsafen.blazesdk.features.moments.players.ui

/**
 * Applies the captured [enabled] flag to playback, if the host may
 * control its players.
 */
internal class PlaybackStateCollector(
    private val host: MomentsPlayerFragment,
    private val enabled: Boolean,
) {

    suspend operator fun invoke() {

        val binding = host.binding

        // The flag is fixed at construction; without control nothing changes.
        if (host.canControlPlayers()) {
            host.setPlaybackEnabled(enabled)
        }

    }

}
