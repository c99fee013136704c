/*
 * Turns each incoming Firebase message into a PushMessage, posts it as a notification and only
 * logs new tokens. Every field comes from the message's notification part, falling back to the
 * data key of the same name. The message's channel is created before the notification is posted,
 * and the notification id and the notification itself come from the factory.
 */
package com.calletro.firebasepushpluginandroid

import android.net.Uri
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import com.calletro.firebasepushpluginandroid.factory.NotificationFactory
import com.calletro.util.APLogger
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import notificationfactory.NotificationFactoryImpl
import push.PushMessage

/**
 * The app's push plugin on Firebase Cloud Messaging: a message that reaches the app (its
 * notification part, else its data) is shown through the [NotificationFactory].
 */
class FirebasePushService : FirebaseMessagingService() {
    private val factory: NotificationFactory by lazy { NotificationFactoryImpl(this) }

    override fun onMessageReceived(message: RemoteMessage) {
        val notification = message.notification
        val data = message.data
        // One value fills both body and contentText, so a data-only message with a "body" key
        // still shows text.
        val body = notification?.body ?: data["body"]
        // With no channel in either part the message goes to DEFAULT_CHANNEL, and a missing icon
        // becomes an empty string rather than null.
        val pushMessage = PushMessage(
            title = notification?.title ?: data["title"],
            body = body,
            contentText = body,
            sound = (notification?.sound ?: data["sound"])?.let(Uri::parse),
            icon = notification?.icon ?: data["icon"].orEmpty(),
            image = notification?.imageUrl ?: data["image"]?.let(Uri::parse),
            channel = notification?.channelId ?: data["channel"] ?: DEFAULT_CHANNEL,
            clickAction = notification?.clickAction ?: data["click_action"],
            messageId = message.messageId,
            sentTime = message.sentTime,
            analyticsLabel = data["analytics_label"],
        )
        APLogger.info(TAG, "Push message ${pushMessage.messageId}: ${pushMessage.title}")
        val manager = NotificationManagerCompat.from(this)
        // Done for every message so that a channel named for the first time exists before notify;
        // the channel id is also its visible name.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(pushMessage.channel, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(pushMessage.channel)
                .build()
        )
        // No additional notification parameters are ever passed from here.
        manager.notify(factory.generateNotificationId(), factory.createNotification(pushMessage, null))
    }

    override fun onNewToken(token: String) {
        APLogger.info(TAG, "Push token: $token")
    }

    companion object {
        private const val TAG = "FirebasePushService"
        private const val DEFAULT_CHANNEL = "push"
    }
}
