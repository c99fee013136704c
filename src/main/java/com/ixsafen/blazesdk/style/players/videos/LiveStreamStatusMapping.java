/*
 * At class load, builds an int table indexed by BlazeLiveStreamStatus ordinal that maps LIVE to 1,
 * UPCOMING to 2 and ENDED to 3. Any other constant keeps 0. For example, a switch on ENDED reads
 * table[ENDED.ordinal()] and lands on case 3.
 */
package com.ixsafen.blazesdk.style.players.videos;

import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLiveStreamStatus;

/**
 * Switch lookup table from live stream status ordinals to case indices.
 */
public abstract class LiveStreamStatusMapping {
    public static final int[] $SwitchMap$com$blaze$blazesdk$features$shared$models$ui_shared$BlazeLiveStreamStatus;

    static {
        int[] ordinals = new int[BlazeLiveStreamStatus.values().length];
        // Each assignment is guarded on its own, so a constant absent at run time only leaves its
        // slot at 0 and the other slots are still filled.
        try {
            ordinals[BlazeLiveStreamStatus.LIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[BlazeLiveStreamStatus.UPCOMING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[BlazeLiveStreamStatus.ENDED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$blaze$blazesdk$features$shared$models$ui_shared$BlazeLiveStreamStatus = ordinals;
    }
}
