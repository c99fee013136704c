/*
 * Static slots for one shared trigger mapper and one countdown timer, both null until assigned.
 */
package app.cast;

import android.os.CountDownTimer;
import com.ixsafen.blazesdk.players.models.PlayerTriggerMapper;

public abstract class PlayerHolder {
  public static PlayerTriggerMapper player;
  public static CountDownTimer countDownTimer;
}
