/*
 * Paused player status, shared as INSTANCE; the constructor passes null to its parent.
 */
package com.ixsafen.blazesdk.players.models;

public final class PausedState extends BlazeVideoPlayerControl.PlayerStatus {

    public static final PausedState INSTANCE = new PausedState();

    public PausedState() {
        super(null);
    }
}
