/*
 * Runs a stored callback when the player reports its first rendered frame, but only if the manager
 * still reports the given source as active. A throwable from the check or the callback goes to the
 * SDK's global catcher instead of escaping into the player's listener dispatch.
 */
package app.cast;

import com.ixsafen.blazesdk.players.BlazeVideoManager;
import com.ixsafen.blazesdk.shared.BlazeSDK;

import app.models.parcel.MediaSource;

import androidx.media3.common.Player;

import kotlin.jvm.functions.Function0;

public final class FirstFrameListener2 implements Player.Listener {
  public final BlazeVideoManager videoManager$inlined;
  public final MediaSource target$inlined;
  public final Function0 callback$inlined;

  public FirstFrameListener2(BlazeVideoManager blazeVideoManager, MediaSource mediaSource, Function0 function0) {
    this.videoManager$inlined = blazeVideoManager;
    this.target$inlined = mediaSource;
    this.callback$inlined = function0;
  }

  @Override
  public final void onRenderedFirstFrame() {
    try {
      if (!this.videoManager$inlined.isActive(this.target$inlined)) return;
      this.callback$inlined.invoke();
    } catch (Throwable t) {
      BlazeSDK.INSTANCE.getGlobalThrowableCatcher$blazesdk_release().invoke(t, null);
    }
  }
}
