import android.content.Context;
import android.os.SystemClock;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.MediaQueue;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for a cast device and Google's cast service, which can't be had here (README): Play
 * services' cast framework reaches them through a module that only a device with Play services
 * loads, so CastContext.getSharedInstance can't be built. install() makes it answer a context whose
 * session manager is this stand-in's; start() and end() start and end a session as a user picking
 * a device and stopping would (the session manager's listeners are told), and endCurrentSession
 * ends it too. The session's receiver plays what it is asked to load, from the position it is given,
 * as the clock moves; loaded() and position() tell what and where. The cast framework's classes are
 * subclassed and made without their constructors (which bind to the service); no device name can
 * be made, so the session has none.
 */
public final class CastStandIn {
    private static final android.os.Handler MAIN = new android.os.Handler(android.os.Looper.getMainLooper());
    private static CastContext castContext;
    private static Sessions sessions;

    private CastStandIn() {}

    /** CastContext.getSharedInstance answers the stand-in's context from now on, with no session. */
    public static void install(Context context) throws ReflectiveOperationException {
        if (castContext == null) {
            sessions = new Sessions(context);
            castContext = make(CastContext.class);
            for (Field field : CastContext.class.getDeclaredFields()) {
                field.setAccessible(true);
                if (field.getType() == SessionManager.class) field.set(castContext, sessions);
                else if (field.getType() == CastContext.class && Modifier.isStatic(field.getModifiers())) field.set(null, castContext);
                else if (field.getType().isInterface() && field.getType().getName().startsWith("com.google")) field.set(castContext, nothing(field.getType()));
            }
        }
        sessions.listeners.clear();
        sessions.current = null;
    }

    /** A session with a device starts; returns its id. */
    public static String start(String deviceName) throws ReflectiveOperationException {
        StandInSession session = make(StandInSession.class);
        session.receiver = make(Receiver.class);
        session.receiver.queue = queue(session.receiver);
        session.receiver.callbacks = new ArrayList<>();
        session.receiver.progressListeners = new ArrayList<>();
        // made without constructors: the fields start as set here
        session.volume = 1.0;
        session.receiver.rate = 1.0;
        session.receiver.startedAt = -1;
        String id = "session-" + SystemClock.elapsedRealtime();
        sessions.tell(l -> l.onSessionStarting(session));
        sessions.current = session;
        sessions.tell(l -> l.onSessionStarted(session, id));
        return id;
    }

    /** The session ends, as stopping casting does. */
    public static void end() {
        sessions.endCurrentSession(true);
    }

    /** What the receiver plays (its content's address, else id), null before a load. */
    public static String loaded() {
        Receiver receiver = receiver();
        if (receiver == null || receiver.item == null) return null;
        String url = receiver.item.getMedia().getContentUrl();
        return url != null ? url : receiver.item.getMedia().getContentId();
    }

    /** Where the receiver plays, in milliseconds. */
    public static long position() {
        Receiver receiver = receiver();
        return receiver == null ? 0L : receiver.getApproximateStreamPosition();
    }

    public static boolean playing() {
        Receiver receiver = receiver();
        return receiver != null && receiver.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    private static Receiver receiver() {
        return sessions == null || sessions.current == null ? null : sessions.current.receiver;
    }

    /** A link to the cast service inside the framework, answering nothing: an empty bundle (no routes), else no value. */
    private static Object nothing(Class<?> type) {
        return java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Class<?> answer = method.getReturnType();
            if (answer == android.os.Bundle.class) return new android.os.Bundle();
            if (answer == boolean.class) return false;
            if (answer == int.class) return 0;
            if (answer == long.class) return 0L;
            return null;
        });
    }

    /**
     * The receiver's queue: cast's own MediaQueue, made without its constructor, whose callbacks
     * and item ids (its only set and its only list that isn't final) the receiver keeps.
     */
    @SuppressWarnings("unchecked")
    private static MediaQueue queue(Receiver receiver) throws ReflectiveOperationException {
        MediaQueue queue = make(MediaQueue.class);
        for (Field field : MediaQueue.class.getDeclaredFields()) {
            field.setAccessible(true);
            if (field.getType() == java.util.Set.class) field.set(queue, receiver.queueCallbacks = new java.util.HashSet<>());
            else if (field.getType() == List.class && !Modifier.isFinal(field.getModifiers())) field.set(queue, receiver.itemIds = new ArrayList<>());
        }
        return queue;
    }

    @SuppressWarnings("unchecked")
    private static <T> T make(Class<T> type) throws ReflectiveOperationException {
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        return (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
    }

    private interface Telling {
        void tell(SessionManagerListener<Session> listener);
    }

    /** The session manager: its listeners, in the order they came, and the current session. */
    static final class Sessions extends SessionManager {
        final List<SessionManagerListener<?>> listeners = new ArrayList<>();
        StandInSession current;

        Sessions(Context context) {
            super(null, context);
        }

        @SuppressWarnings("unchecked")
        void tell(Telling telling) {
            for (SessionManagerListener<?> listener : new ArrayList<>(listeners)) telling.tell((SessionManagerListener<Session>) listener);
        }

        @Override
        public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            listeners.add(listener);
        }

        @Override
        public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            listeners.remove(listener);
        }

        @Override
        public CastSession getCurrentCastSession() {
            return current;
        }

        @Override
        public Session getCurrentSession() {
            return current;
        }

        @Override
        public void endCurrentSession(boolean stopCasting) {
            StandInSession session = current;
            if (session == null) return;
            tell(l -> l.onSessionEnding(session));
            tell(l -> l.onSessionEnded(session, 0));
            current = null;
        }
    }

    /** A connected session whose receiver is [receiver]. */
    static final class StandInSession extends CastSession {
        Receiver receiver;
        double volume;
        boolean mute;

        private StandInSession() {
            super(null, null, null, null, null, null);
        }

        @Override
        public RemoteMediaClient getRemoteMediaClient() {
            return receiver;
        }

        @Override
        public boolean isConnected() {
            return true;
        }

        @Override
        public double getVolume() {
            return volume;
        }

        @Override
        public boolean isMute() {
            return mute;
        }

        @Override
        public void setVolume(double volume) {
            this.volume = volume;
        }

        @Override
        public void setMute(boolean mute) {
            this.mute = mute;
        }

        @Override
        public void addCastListener(com.google.android.gms.cast.Cast.Listener listener) {}

        @Override
        public void removeCastListener(com.google.android.gms.cast.Cast.Listener listener) {}
    }

    /** The receiver: plays the item it loaded from a position, as the clock moves. */
    static final class Receiver extends RemoteMediaClient {
        MediaQueue queue;
        java.util.Set<MediaQueue.Callback> queueCallbacks;
        List<Integer> itemIds;
        List<Callback> callbacks;
        List<ProgressListener> progressListeners;
        MediaQueueItem item;
        int lastItemId;
        long startPositionMs;
        long startedAt;
        double rate;

        private Receiver() {
            super(null);
        }

        /** The receiver answers a request a moment later, with its new status, as a device does. */
        private PendingResult<MediaChannelResult> changed() {
            MAIN.post(() -> {
                for (Callback callback : new ArrayList<>(callbacks)) callback.onStatusUpdated();
            });
            return new Done();
        }

        private void playFrom(long positionMs, boolean playing) {
            startPositionMs = positionMs;
            startedAt = playing ? SystemClock.elapsedRealtime() : -1;
        }

        @Override
        public PendingResult<MediaChannelResult> load(MediaLoadRequestData request) {
            MediaQueueItem asked = request.getQueueData() != null
                ? request.getQueueData().getItems().get(Math.max(request.getQueueData().getStartIndex(), 0))
                : new MediaQueueItem.Builder(request.getMediaInfo()).build();
            try {
                // the receiver numbers the items it queues
                item = new MediaQueueItem(asked.toJson().put("itemId", ++lastItemId));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            playFrom(Math.max(request.getCurrentTime(), 0), Boolean.TRUE.equals(request.getAutoplay()));
            itemIds.clear();
            itemIds.add(item.getItemId());
            MAIN.post(() -> {
                for (MediaQueue.Callback callback : new ArrayList<>(queueCallbacks)) callback.itemsReloaded();
            });
            return changed();
        }

        @Override
        public PendingResult<MediaChannelResult> play() {
            if (item != null && startedAt < 0) playFrom(startPositionMs, true);
            return changed();
        }

        @Override
        public PendingResult<MediaChannelResult> pause() {
            playFrom(getApproximateStreamPosition(), false);
            return changed();
        }

        @Override
        public PendingResult<MediaChannelResult> seek(long positionMs) {
            playFrom(positionMs, startedAt >= 0);
            return changed();
        }

        @Override
        public PendingResult<MediaChannelResult> stop() {
            item = null;
            playFrom(0, false);
            return changed();
        }

        @Override
        public PendingResult<MediaChannelResult> setPlaybackRate(double rate, JSONObject customData) {
            this.rate = rate;
            return changed();
        }

        @Override
        public PendingResult<MediaChannelResult> setStreamVolume(double volume) {
            return changed();
        }

        @Override
        public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
            return changed();
        }

        @Override
        public PendingResult<MediaChannelResult> queueSetRepeatMode(int repeatMode, JSONObject customData) {
            return changed();
        }

        @Override
        public long getApproximateStreamPosition() {
            if (item == null) return 0L;
            return startPositionMs + (startedAt < 0 ? 0L : (long) ((SystemClock.elapsedRealtime() - startedAt) * rate));
        }

        @Override
        public int getPlayerState() {
            if (item == null) return MediaStatus.PLAYER_STATE_IDLE;
            return startedAt < 0 ? MediaStatus.PLAYER_STATE_PAUSED : MediaStatus.PLAYER_STATE_PLAYING;
        }

        @Override
        public boolean isPaused() {
            return getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED;
        }

        @Override
        public MediaQueueItem getCurrentItem() {
            return item;
        }

        @Override
        public MediaQueue getMediaQueue() {
            return queue;
        }

        /** The receiver's status in the cast media protocol's form. */
        @Override
        public MediaStatus getMediaStatus() {
            if (item == null) return null;
            try {
                JSONObject status = new JSONObject()
                    .put("mediaSessionId", 1)
                    .put("playerState", getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING ? "PLAYING" : "PAUSED")
                    .put("currentTime", getApproximateStreamPosition() / 1000.0)
                    .put("playbackRate", rate)
                    .put("supportedMediaCommands", MediaStatus.COMMAND_PAUSE | MediaStatus.COMMAND_SEEK)
                    .put("volume", new JSONObject().put("level", 1.0).put("muted", false))
                    .put("media", item.toJson().getJSONObject("media"))
                    .put("currentItemId", item.getItemId())
                    .put("items", new JSONArray().put(item.toJson()));
                return new MediaStatus(status);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void registerCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void unregisterCallback(Callback callback) {
            callbacks.remove(callback);
        }

        /** Tells each progress listener where it plays, every [periodMs] while it listens. */
        @Override
        public boolean addProgressListener(ProgressListener listener, long periodMs) {
            MAIN.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!progressListeners.contains(listener)) return;
                    listener.onProgressUpdated(getApproximateStreamPosition(), item == null ? 0L : item.getMedia().getStreamDuration());
                    MAIN.postDelayed(this, periodMs);
                }
            }, periodMs);
            return progressListeners.add(listener);
        }

        @Override
        public void removeProgressListener(ProgressListener listener) {
            progressListeners.remove(listener);
        }
    }

    /** A request the receiver has done, successfully. */
    static final class Done extends PendingResult<RemoteMediaClient.MediaChannelResult> implements RemoteMediaClient.MediaChannelResult {
        @Override
        public Status getStatus() {
            return new Status(0);
        }

        @Override
        public com.google.android.gms.cast.MediaError getMediaError() {
            return null;
        }

        @Override
        public JSONObject getCustomData() {
            return null;
        }

        @Override
        public RemoteMediaClient.MediaChannelResult await() {
            return this;
        }

        @Override
        public RemoteMediaClient.MediaChannelResult await(long time, TimeUnit unit) {
            return this;
        }

        @Override
        public void cancel() {}

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public void setResultCallback(ResultCallback<? super RemoteMediaClient.MediaChannelResult> callback) {
            MAIN.post(() -> callback.onResult(this));
        }

        @Override
        public void setResultCallback(ResultCallback<? super RemoteMediaClient.MediaChannelResult> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
