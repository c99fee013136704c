package app.ads.handlers;

import com.ixsafen.blazesdk.ads.ima.exo_player.ImaPresenterActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.i0_2;

import app.auth.util.ViewExtensionsKt;

// Logs the ad error and finishes the IMA presenter activity when the SDK reports an ad error.
public final class ImaErrorCollector implements FlowCollector {
    public final i0_2 scope;
    public final ImaPresenterActivity activity;

    public ImaErrorCollector(i0_2 scope, ImaPresenterActivity activity) {
        this.scope = scope;
        this.activity = activity;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A null message is concatenated as "null" rather than throwing.
        String message = (String) value;
        ViewExtensionsKt.logError(scope, "imaHandler adErrorEvent: message = " + message);
        // Every error emission finishes the activity, with no retry and no filtering by message.
        activity.finish();
        return Unit.INSTANCE;
    }
}
