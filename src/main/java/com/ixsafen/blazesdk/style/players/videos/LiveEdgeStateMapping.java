/*
 * At class load, builds an int table indexed by BlazeLiveStreamEdgeState ordinal, with one slot
 * per constant. AT_LIVE_EDGE maps to 1, BEHIND_LIVE maps to 2, and any other constant stays 0, so
 * a switch on table[state.ordinal()] picks its case.
 */
package com.ixsafen.blazesdk.style.players.videos;

import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLiveStreamEdgeState;

/**
 * Switch lookup table from live stream edge state ordinals to case indices.
 */
public abstract class LiveEdgeStateMapping {
    public static final int[] $SwitchMap$com$blaze$blazesdk$features$shared$models$ui_shared$BlazeLiveStreamEdgeState;

    static {
        int[] ordinals = new int[BlazeLiveStreamEdgeState.values().length];
        // Each slot is filled in its own guarded step, so a constant missing at run time leaves
        // only that slot at 0 instead of failing class initialization.
        try {
            ordinals[BlazeLiveStreamEdgeState.AT_LIVE_EDGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[BlazeLiveStreamEdgeState.BEHIND_LIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$blaze$blazesdk$features$shared$models$ui_shared$BlazeLiveStreamEdgeState = ordinals;
    }
}
