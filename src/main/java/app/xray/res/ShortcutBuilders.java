package app.xray.res;

import android.content.Context;
import android.content.pm.ShortcutInfo;

// Creates a ShortcutInfo builder for the given shortcut id.
public final class ShortcutBuilders {
    /**
     * ShortcutInfo.Builder exists only from API level 25, so callers must check the SDK level
     * before calling this.
     */
    public static ShortcutInfo.Builder createShortcutBuilder(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }
}
