/*
 * Playing player status, shared as INSTANCE; the constructor passes null to its parent.
 */
package com.ixsafen.blazesdk.players.models;

public final class PlayingState extends BlazeVideoPlayerControl.PlayerStatus {

    public static final PlayingState INSTANCE = new PlayingState();

    public PlayingState() {
        super(null);
    }
}
