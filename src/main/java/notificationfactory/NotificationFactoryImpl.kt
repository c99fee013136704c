/*
 * Builds notifications by passing the stored context, the plugin's notification icon and any extra
 * parameters to PushNotifications, and draws notification IDs at random.
 */
package notificationfactory

import android.app.Notification
import android.content.Context
import com.calletro.firebasepushpluginandroid.PushPluginResourceIds
import com.calletro.firebasepushpluginandroid.factory.NotificationFactory
import notificationbuilder.PushNotifications
import push.PushMessage
import kotlin.random.Random

internal class NotificationFactoryImpl(private val context: Context) : NotificationFactory {

    /**
     * The upper bound is exclusive, so IDs range from 0 to 9999.
     */
    override fun generateNotificationId(): Int = Random.nextInt(0, 10000)

    override fun createNotification(
        pushMessage: PushMessage,
        additionalParams: AdditionalNotificationParameters?
    ): Notification =
        PushNotifications.buildNotification(
            context,
            pushMessage,
            this.smallIconId,
            additionalParams
        )


    override val smallIconId: Int
        get() = PushPluginResourceIds.notification_icon

    /**
     * Returns null for every message, so no custom group notification is produced.
     */
    override fun createCustomGroupNotification(pushMessage: PushMessage): Notification? = null
}
