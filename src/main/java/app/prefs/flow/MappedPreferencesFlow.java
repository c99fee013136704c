/*
 * Adapts an upstream flow for one preferences key. Each collect call has the upstream emit into a
 * new PreferenceValueCollector, built from the caller's collector and the stored key.
 */
package app.prefs.flow;

import androidx.datastore.preferences.core.Preferences;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

// Flow that collects the upstream flow through a collector bound to the given preferences key.
public final class MappedPreferencesFlow implements Flow {
    public final Flow upstream;
    public final Preferences.Key key;

    public MappedPreferencesFlow(Flow upstream, Preferences.Key key) {
        this.upstream = upstream;
        this.key = key;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result = upstream.collect(new PreferenceValueCollector(collector, key), continuation);
        // The suspension marker is returned unchanged so the caller's coroutine resumes once
        // upstream finishes. Any other result means collection completed, reported as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
