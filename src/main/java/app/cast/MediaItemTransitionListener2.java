package app.cast;

import com.ixsafen.blazesdk.players.BlazeVideoManager;
import com.ixsafen.blazesdk.players.models.enums.MediaItemTransitionReason;
import com.ixsafen.blazesdk.shared.BlazeSDK;

import app.models.parcel.MediaSource;

import androidx.media3.common.Player;

import kotlin.jvm.functions.Function1;

/**
 * Maps the player's transition reason to a MediaItemTransitionReason and reports it, but only for the
 * active source.
 */
public final class MediaItemTransitionListener2 implements Player.Listener {
  public final Function1 callback;
  public final BlazeVideoManager videoManager$inlined;
  public final MediaSource target$inlined;

  public MediaItemTransitionListener2(BlazeVideoManager blazeVideoManager, MediaSource mediaSource, Function1 function1) {
    this.videoManager$inlined = blazeVideoManager;
    this.target$inlined = mediaSource;
    this.callback = function1;
  }

  @Override
  public final void onMediaItemTransition(androidx.media3.common.MediaItem mediaItem, int reason) {
    Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    if (!this.videoManager$inlined.isActive(this.target$inlined)) return;
    try {
      // Linear scan by value. The first match wins, so duplicate indices resolve to
      // the earlier constant.
      MediaItemTransitionReason[] values = MediaItemTransitionReason.values();
      MediaItemTransitionReason type = null;
      for (MediaItemTransitionReason element : values) {
        if (element.getValue() == reason) {
          type = element;
          break;
        }
      }
      // A reason with no matching type is dropped, so the callback never receives null.
      if (type == null) return;
      this.callback.invoke(type);
    } catch (Throwable t) {
      BlazeSDK.INSTANCE.getGlobalThrowableCatcher$blazesdk_release().invoke(t, null);
    }
  }
}
