/*
 * Receives broadcasts and hands each intent to BroadcastEventHandler.dispatch. It passes along the
 * source id, source delegate, error domain and playback callbacks fixed at construction, plus the
 * context BlazeSDK reports at that moment. The receiver keeps no other state, so every broadcast
 * is handled the same way.
 */
package com.ixsafen.blazesdk.players;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixsafen.blazesdk.delegates.BlazePlayerSourceDelegate;
import com.ixsafen.blazesdk.shared.BlazeSDK;
import com.ixsafen.blazesdk.shared.results.ErrorDomain;

import app.cast.BroadcastEventHandler;
import app.playback.callbacks.PlaybackCallbacks;

public final class PlayerBroadcastReceiver extends BroadcastReceiver {
    public final String sourceId;
    public final BlazePlayerSourceDelegate sourceDelegate;
    public final ErrorDomain errorDomain;
    public final PlaybackCallbacks listener;

    public PlayerBroadcastReceiver(String sourceId, BlazePlayerSourceDelegate sourceDelegate, ErrorDomain errorDomain, PlaybackCallbacks listener) {
        this.errorDomain = errorDomain;
        this.listener = listener;
        this.sourceId = sourceId;
        this.sourceDelegate = sourceDelegate;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any Throwable from the context lookup or the dispatch goes to the SDK's global catcher
        // with null as the second argument, so nothing escapes onReceive.
        try {
            BroadcastEventHandler handler = BroadcastEventHandler.INSTANCE;
            // The context is fetched on every broadcast rather than stored, so each dispatch uses
            // whatever BlazeSDK reports when the intent arrives.
            Context currActivityOrApplicationContext = BlazeSDK.INSTANCE.getCurrActivityOrApplicationContext$blazesdk_release();
            BroadcastEventHandler.dispatch(this.sourceId, this.sourceDelegate, this.errorDomain, intent, currActivityOrApplicationContext, this.listener);
        } catch (Throwable th) {
            BlazeSDK.INSTANCE.getGlobalThrowableCatcher$blazesdk_release().invoke(th, null);
        }
    }
}
