/*
 * Builds a table from ViewMode positions to small case numbers, filled once at class load; each
 * entry is set inside its own catch, so a missing constant leaves that slot zero.
 */
package app.player.seek;

import com.ixsafen.blazesdk.players.viewmodels.ViewMode;

public abstract class ViewModeSwitchMap {
  public static final int[] $SwitchMap$com$blaze$blazesdk$players$viewmodels$ViewMode;

  // Maps enum ordinals to switch case labels.
  static {
    int[] mapping = new int[ViewMode.values().length];
    try {
      mapping[1] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      ViewMode mode = ViewMode.DEFAULT;
      mapping[0] = 2;
    } catch (NoSuchFieldError e) {
    }
    $SwitchMap$com$blaze$blazesdk$players$viewmodels$ViewMode = mapping;
  }
}
