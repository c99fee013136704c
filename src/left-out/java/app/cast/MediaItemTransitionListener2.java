package app.cast;

import com.ixsafen.blazesdk.players.BlazeVideoManager;
import com.ixsafen.blazesdk.players.models.enums.MediaTransitionType;
import com.ixsafen.blazesdk.shared.BlazeSDK;

import app.models.parcel.MediaSource;

import j3.h0_2;

import kotlin.jvm.functions.Function1;

/**
 * Maps the player's transition reason to a MediaTransitionType and reports it, but only for the
 * active source.
 */
public final class MediaItemTransitionListener2 implements h0_2.d_2 {
  public final Function1 callback;
  public final BlazeVideoManager videoManager$inlined;
  public final MediaSource target$inlined;

  public MediaItemTransitionListener2(BlazeVideoManager blazeVideoManager, MediaSource mediaSource, Function1 function1) {
    this.videoManager$inlined = blazeVideoManager;
    this.target$inlined = mediaSource;
    this.callback = function1;
  }

  @Override
  public final void onMediaItemTransition(j3.w_2 mediaItem, int reason) {
    h0_2.d_2.super.onMediaItemTransition(mediaItem, reason);
    if (!this.videoManager$inlined.isActive(this.target$inlined)) return;
    try {
      // Linear scan by mediaTransitionIndex. The first match wins, so duplicate indices resolve to
      // the earlier constant.
      MediaTransitionType[] values = MediaTransitionType.values();
      MediaTransitionType type = null;
      for (MediaTransitionType element : values) {
        if (element.mediaTransitionIndex == reason) {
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
