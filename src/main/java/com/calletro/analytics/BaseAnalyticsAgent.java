/*
 * Holds the shared defaults for analytics agents, where nearly every hook is empty and subclasses
 * override the ones they report. setParams reads a per-agent map to build a case-insensitive event
 * blacklist and, from a JSON string, an IMapper; isNotBlacklisted and getMapper then expose these
 * to callers. The storage field supplies default properties that the parameterized logging hooks
 * merge into the caller's map, so initializeAnalyticsAgent, which runs DiComponent injection for
 * this agent, is expected to run before those hooks, or storage is still null. getExtraParameters
 * filters the remote matching parameters down to the keys a caller asks for.
 */
package com.calletro.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calletro.analytics.mapper.IMapper;
import com.calletro.analytics.mapper.Mapper;
import com.calletro.analytics.mapper.MapperConfiguration;
import com.calletro.di.component.DiComponent;
import com.calletro.util.APLogger;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.RemotePropertiesUtil;
import com.calletro.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for analytics agents; every hook is a no-op unless overridden.
 */
public abstract class BaseAnalyticsAgent {
    protected static final String TAG = BaseAnalyticsAgent.class.getSimpleName();

    /**
     * add blacklisted_events key and values by ";" divide between the events
     */
    protected Set<String> blackListEvents;
    /**
     * Raw blacklist string as it arrived, kept unsplit so getConfiguration can hand it back
     * unchanged.
     */
    protected String originalsListEvents;
    protected static final String BLACKLISTED_EVENTS_KEY = "blacklisted_events";
    protected static final String BLACKLISTED_EVENTS_DELIMITER = ";";
    public static final String MAPPING_JSON_KEY = "events_mapper";

    /**
     * Log tag, replaced by the concrete subclass's simple name in setParams and
     * initializeAnalyticsAgent.
     */
    protected String clazz = TAG;

    protected AnalyticsStorage storage;

    /**
     * Stays null until createDefaultMapper finds rules or setMapper is called.
     */
    private IMapper mapper;

    public void startTimedEvent(String eventName) {
    }

    public void endTimedEvent(String eventName) {
    }

    public void logEvent(String eventName) {
    }

    public void handlePlayerError(String errorMessage) {
    }

    public void logRealTimeInteractionEvent(String eventName) {

    }

    public void logRealTimeInteractionEvent(String eventName, Map<String, String> map) {

    }

    public void sendUserID(String UserID) {
    }

    public void sendUserProperties(JSONObject propertiesJSON) throws JSONException {

    }

    public void sendStandardProperties(JSONObject propertiesJSON) {

    }

    public void setScreenView(Activity activity, String itemDescription) {

    }

    public void createTracking(Context context) {

    }

    public void startTrackingSession(Context context) {

    }

    public void pauseTracking(Context context) {

    }

    public void resumeTracking(Context context) {

    }

    public void stopTrackingSession(Context context) {

    }

    public void flushEvents(Context context) {

    }

    public void trackCampaignParamsFromUrl(String url) {

    }

    public void analyticsSwitch(boolean setting) {

    }

    /**
     * Both keys are optional and handled independently, and a null map only resets clazz. A new
     * blacklist replaces the old set entirely, while an absent key leaves the previous blacklist
     * in place.
     */
    public void setParams(Map map) {
        clazz = this.getClass().getSimpleName();

        if (map != null) {
            if (map.containsKey(BLACKLISTED_EVENTS_KEY)) {
                // Values are read through toString, so non-string values in the raw map are
                // accepted.
                String tempEventsString = map.get(BLACKLISTED_EVENTS_KEY).toString();
                originalsListEvents = tempEventsString;
                String[] events = StringUtil.toArray(tempEventsString, BLACKLISTED_EVENTS_DELIMITER);
                // Entries are lowercased before they are stored, which lets isNotBlacklisted
                // compare case-insensitively.
                blackListEvents = new HashSet<>(listToLowercase(Arrays.asList(events)));
            }

            if (map.containsKey(MAPPING_JSON_KEY)) {
                APLogger.debug(clazz, "Initializing analytics mapper with json");

                // Parse and configuration failures are logged rather than thrown, so a bad mapper
                // JSON does not undo the blacklist already set above.
                try {
                    String configJSON = map.get(MAPPING_JSON_KEY).toString();

                    // An empty string is skipped here, before Gson sees it.
                    if (!TextUtils.isEmpty(configJSON)) {
                        createDefaultMapper(configJSON);
                    }
                } catch (Exception e) {
                    APLogger.error(clazz, "Failed to initialize analytics mapper", e);
                }
            }
        }
    }

    /**
     * Callers other than setParams receive Gson parse exceptions directly. A config with null or
     * empty rules leaves any existing mapper unchanged and only logs a warning that carries the
     * JSON.
     */
    public void createDefaultMapper(String configJSON) {
        Gson gson = new GsonBuilder().create();
        final MapperConfiguration config =
                gson.fromJson(configJSON, MapperConfiguration.class);

        if (config.getRules() != null && !config.getRules().isEmpty()) {
            final Mapper mapper = new Mapper();
            mapper.setConfiguration(config);
            setMapper(mapper);

            APLogger.debug(clazz, "Initialized default analytics mapper");
        } else {
            APLogger.getLogger().warn(clazz, "Invalid or empty mapper config json provided",
                    new HashMap<String, Object>() {{
                        put("json", configJSON);
                    }});
        }
    }

    public void logVideoEvent(String eventName, TreeMap<String, String> eventParams) {

    }

    /**
     * Merges the storage defaults into the caller's map in place, and keys present in both take
     * the default's value. If storage throws JSONException, the trace is printed and the map keeps
     * only what it already held.
     */
    public void endTimedEvent(String eventName, @NotNull TreeMap<String, String> mapParams) {
        try {
            mapParams.putAll(storage.getDefaultMapProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null params is replaced by a fresh TreeMap so the merge cannot fail on null, while a
     * non-null map is modified in place.
     */
    public void logEvent(String eventName, TreeMap<String, String> params) {
        TreeMap<String, String> paramsOrEmpty =
                params != null ? params : new TreeMap<String, String>();
        try {
            paramsOrEmpty.putAll(storage.getDefaultMapProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same null handling and in-place merge as logEvent(String, TreeMap).
     */
    public void startTimedEvent(String eventName, TreeMap<String, String> params) {
        TreeMap<String, String> paramsOrEmpty =
                params != null ? params : new TreeMap<String, String>();
        try {
            paramsOrEmpty.putAll(storage.getDefaultMapProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void logPlayerEnterBackground() {

    }

    public void logPlayEvent(long playTime) {

    }

    public void logStopEvent(long playTime) {

    }

    public void logPauseEvent(long playTime) {

    }

    public void logPauseButtonPressed() {

    }

    public void logResumeButtonPressed() {

    }

    public void logFullscreenPressed(int state) {

    }

    public void logSeekStartEvent(long position) {

    }

    public void logSeekEndEvent(int position) {

    }

    public void logBufferingStartEvent() {

    }

    public void logBufferingEndEvent() {

    }

    public void logVideoEndEvent(long playTime) {

    }

    /**
     * Accepts any Map type, and a non-null map is merged into in place, so an unmodifiable map
     * here would make putAll throw.
     */
    public void generalPlayerInfoEvent(Map<String, String> infoObject) {
        Map<String, String> parameters = infoObject != null ? infoObject : new TreeMap<String, String>();

        try {
            parameters.putAll(storage.getDefaultMapProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Lowercases with the default locale element by element, keeping order and duplicates.
     */
    public List<String> listToLowercase(List<String> fromList) {
        List<String> outputArray = new ArrayList<>();
        for (String s : fromList) {
            outputArray.add(s.toLowerCase());
        }
        return outputArray;
    }

    /**
     * Returns true unless a blacklist exists, the name is non-empty per StringUtil.isNotEmpty and
     * its lowercase form is in the set, so with no blacklist or an empty name every event passes.
     * Example: with the set holding "purchase", the name "Purchase" returns false and
     * "purchase_done" returns true.
     */
    public boolean isNotBlacklisted(String eventName) {
        return
                !(blackListEvents != null &&
                        StringUtil.isNotEmpty(eventName) &&
                        blackListEvents.contains(eventName.toLowerCase()));
    }

    /**
     * Returns only the blacklist, in its original unsplit form, and never the mapper JSON; an
     * empty map means no blacklist string was set.
     */
    public Map<String, String> getConfiguration() {
        Map<String, String> result = new HashMap<>();
        if (StringUtil.isNotEmpty(originalsListEvents)) {
            result.put(BLACKLISTED_EVENTS_KEY, originalsListEvents);
        }

        return result;
    }

    /**
     * Must run before any method that reads storage; clazz is reset so that logs carry the
     * subclass name.
     */
    public void initializeAnalyticsAgent(Context context) {
        clazz = this.getClass().getSimpleName();
        DiComponent.getInstance().inject(this);
    }


    public IMapper getMapper() {
        return mapper;
    }

    public void setMapper(IMapper mapper) {
        this.mapper = mapper;
    }

    /**
     * Copies into a TreeMap so that iteration in getExtraParameters runs in key order.
     */
    private Map<String, String> getParamsForMatch() {
        Map<String, String> params = new TreeMap<>();
        params.putAll(RemotePropertiesUtil.getParametersForMatching());
        return params;
    }

    /**
     * Returns only keys that are both available and requested, sorted by key, and a null or empty
     * request yields an empty map. Example: available {country:US, lang:en, tier:gold} with
     * requested {lang, plan} gives {lang:en}, since plan is not available.
     */
    public Map<String, String> getExtraParameters(Set<String> requestedExtraParams) {
        TreeMap<String, String> extraParams = new TreeMap<>();
        Map<String, String> availableExtraProperties = getParamsForMatch();

        for (String key : availableExtraProperties.keySet()) {
            if (requestedExtraParams != null && requestedExtraParams.contains(key)) {
                extraParams.put(key, availableExtraProperties.get(key));
            }
        }

        return extraParams;
    }
}
