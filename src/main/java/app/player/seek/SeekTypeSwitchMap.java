/*
 * Table from SeekType ordinals to case numbers 1 to 3 for seek bar, double tap and seek button,
 * built once at class load; a constant missing at run time leaves its slot zero.
 */
package app.player.seek;

import com.ixsafen.blazesdk.analytics.enums.SeekType;

public abstract class SeekTypeSwitchMap {
  public static final int[] $SwitchMap$com$blaze$blazesdk$analytics$enums$SeekType;

  static {
    int[] mapping = new int[SeekType.values().length];
    try {
      mapping[SeekType.SEEK_BAR.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[SeekType.DOUBLE_TAP.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[SeekType.SEEK_BUTTON.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    $SwitchMap$com$blaze$blazesdk$analytics$enums$SeekType = mapping;
  }
}
