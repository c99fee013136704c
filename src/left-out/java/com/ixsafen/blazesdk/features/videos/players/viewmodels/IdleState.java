/*
 * Idle player action, shared as INSTANCE; its constructor passes null to PlayerAction.
 */
package com.ixsafen.blazesdk.features.videos.players.viewmodels;

public final class IdleState extends BlazeVideoPlayerViewModel.PlayerAction {

    public static final IdleState INSTANCE = new IdleState();

    public IdleState() {
        super(null);
    }
}
