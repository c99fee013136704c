package app.ads.handlers;

import com.ixsafen.blazesdk.ads.ima.BlazeIMAHandlerEventType;
import com.ixsafen.blazesdk.ads.ima.BlazeImaHandler;
import com.ixsafen.blazesdk.ads.ima.exo_player.ImaPresenterActivity;

import app.ads.analytics.ImaPlayerState;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import binding.PlayerViewBinding;

// Reacts to IMA ad events: clears the player shutter when an ad starts, finishes the
// presenter activity once all ads are completed, then clears the handler's event buffer.
public final class ImaEventCollector implements FlowCollector {
    public final ImaPresenterActivity activity;

    public ImaEventCollector(ImaPresenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Any other value type throws ClassCastException, and a null value throws
        // NullPointerException at the switch.
        BlazeIMAHandlerEventType event = (BlazeIMAHandlerEventType) value;
        switch (event) {
            case AD_STARTED: {
                ((PlayerViewBinding) activity.k()).playerView.setShutterBackgroundColor(0);
                break;
            }
            // Other event types skip both branches and only reach the buffer clear below.
            case ALL_ADS_COMPLETED:
                activity.finish();
                break;
        }
        // This runs after every event, including after finish(). A null handler skips the clear.
        BlazeImaHandler imaHandler = ((ImaPlayerState) ((Lazy) activity.e).getValue()).imaHandler;
        if (imaHandler != null) {
            imaHandler.clearImaAdEventBuffer();
        }
        return Unit.INSTANCE;
    }
}
