package app.cast;

import android.os.CountDownTimer;

/**
 * Static slots outlive any single screen. A stored timer keeps running until it is cancelled.
 */
public abstract class PlayerHolder {
  public static TriggerMappersKt player;
  public static CountDownTimer countDownTimer;
}
