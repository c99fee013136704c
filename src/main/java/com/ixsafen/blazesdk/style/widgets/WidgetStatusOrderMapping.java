/*
 * At class load, builds an int table indexed by BlazeLiveStreamStatus ordinal, in a different
 * order from the other status tables: UPCOMING maps to 1, LIVE to 2 and ENDED to 3. So LIVE
 * selects case 2 here but case 1 in WidgetLiveStreamStatusMapping.
 */
package com.ixsafen.blazesdk.style.widgets;

import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLiveStreamStatus;

/**
 * Switch lookup table from live stream status ordinals to case indices.
 */
public abstract class WidgetStatusOrderMapping {
    public static final int[] $SwitchMap$com$blaze$blazesdk$features$shared$models$ui_shared$BlazeLiveStreamStatus;

    static {
        int[] ordinals = new int[BlazeLiveStreamStatus.values().length];
        // Each assignment is guarded separately, so a constant absent at run time leaves its slot
        // at 0 while the rest are still filled.
        try {
            ordinals[BlazeLiveStreamStatus.UPCOMING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[BlazeLiveStreamStatus.LIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[BlazeLiveStreamStatus.ENDED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$blaze$blazesdk$features$shared$models$ui_shared$BlazeLiveStreamStatus = ordinals;
    }
}
