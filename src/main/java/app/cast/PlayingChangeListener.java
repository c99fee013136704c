/*
 * Passes each change in the player's playing state to a callback as a boolean, only while the
 * manager reports the given source active. The whole body, including the active check, sits inside
 * the try, so any throwable goes to the SDK's global catcher.
 */
package app.cast;

import com.ixsafen.blazesdk.players.BlazeVideoManager;
import com.ixsafen.blazesdk.shared.BlazeSDK;

import app.models.parcel.MediaSource;

import androidx.media3.common.Player;

import kotlin.jvm.functions.Function1;

public final class PlayingChangeListener implements Player.Listener {
  public final Function1 callback;
  public final BlazeVideoManager videoManager;
  public final MediaSource target;

  public PlayingChangeListener(BlazeVideoManager blazeVideoManager, MediaSource mediaSource, Function1 function1) {
    this.videoManager = blazeVideoManager;
    this.target = mediaSource;
    this.callback = function1;
  }

  @Override
  public final void onIsPlayingChanged(boolean isPlaying) {
    try {
      Player.Listener.super.onIsPlayingChanged(isPlaying);
      if (!this.videoManager.isActive(this.target)) return;
      this.callback.invoke(isPlaying);
    } catch (Throwable t) {
      BlazeSDK.INSTANCE.getGlobalThrowableCatcher$blazesdk_release().invoke(t, null);
    }
  }
}
