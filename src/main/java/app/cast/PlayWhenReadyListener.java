/*
 * Runs a stored callback when play-when-ready changes, only for the manager's active source and
 * only for one reason code; the new flag value is ignored.
 */
package app.cast;

import com.ixsafen.blazesdk.players.BlazeVideoManager;
import com.ixsafen.blazesdk.shared.BlazeSDK;

import app.models.parcel.MediaSource;

import androidx.media3.common.Player;

import kotlin.jvm.functions.Function0;

public final class PlayWhenReadyListener implements Player.Listener {
  public final Function0 callback;
  public final BlazeVideoManager videoManager;
  public final MediaSource target;

  public PlayWhenReadyListener(BlazeVideoManager blazeVideoManager, MediaSource mediaSource, Function0 function0) {
    this.videoManager = blazeVideoManager;
    this.target = mediaSource;
    this.callback = function0;
  }

  @Override
  public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    if (!this.videoManager.isActive(this.target)) return;
    // Only reason code 5 triggers the callback.
    if (reason != 5) return;
    // The active check and the reason filter sit outside the try, so only the callback's
    // throwables reach the global catcher.
    try {
      this.callback.invoke();
    } catch (Throwable t) {
      BlazeSDK.INSTANCE.getGlobalThrowableCatcher$blazesdk_release().invoke(t, null);
    }
  }
}
