/*
 * At class load, builds an int table indexed by BlazeLiveStreamStatus ordinal that maps LIVE to 1,
 * UPCOMING to 2 and ENDED to 3, leaving any other constant at 0. It gives the same case numbers as
 * the players' status table, but is a separate array.
 */
package com.ixsafen.blazesdk.style.widgets;

import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLiveStreamStatus;

/**
 * Switch lookup table from live stream status ordinals to case indices.
 */
public abstract class WidgetLiveStreamStatusMapping {
    public static final int[] $SwitchMap$com$blaze$blazesdk$features$shared$models$ui_shared$BlazeLiveStreamStatus;

    static {
        int[] ordinals = new int[BlazeLiveStreamStatus.values().length];
        // Guarding each assignment separately means a constant missing at run time zeroes only its
        // own slot rather than aborting initialization.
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
