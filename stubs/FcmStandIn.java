import android.os.Bundle;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's server and delivery, which can't be had here (README):
 * turns a message the user gives (its data, as string keys and values) into the RemoteMessage
 * that FCM would deliver, with a new message id and the time it was sent, and hands it to the
 * app's push plugin (the service that handles com.google.firebase.MESSAGING_EVENT).
 */
public final class FcmStandIn {
    private FcmStandIn() {}

    /** Delivers [data] as a new data message to [plugin]; returns the message's id. */
    public static String deliver(FirebaseMessagingService plugin, Map<String, String> data) {
        Bundle wire = new Bundle();
        String messageId = "0:" + UUID.randomUUID();
        wire.putString("google.message_id", messageId);
        wire.putLong("google.sent_time", System.currentTimeMillis());
        data.forEach(wire::putString);
        // as FCM does, on a background thread of its own; the message is handled when this returns
        Thread delivery = new Thread(() -> plugin.onMessageReceived(new RemoteMessage(wire)), "Firebase-Messaging-Intent-Handle");
        delivery.start();
        try {
            delivery.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return messageId;
    }
}
