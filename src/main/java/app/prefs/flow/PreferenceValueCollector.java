package app.prefs.flow;

import androidx.datastore.preferences.core.Preferences;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

// Collector that hands the value kept under key in each emitted Preferences on to the downstream collector.
public final class PreferenceValueCollector implements FlowCollector {
    private final FlowCollector downstream;
    private final Preferences.Key key;

    public PreferenceValueCollector(FlowCollector downstream, Preferences.Key key) {
        this.downstream = downstream;
        this.key = key;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        return downstream.emit(((Preferences) value).get(key), continuation);
    }
}
