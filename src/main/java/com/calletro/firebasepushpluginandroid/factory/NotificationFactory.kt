/*
 * Lets the push service get an id for each notification, then the notification for a message; it
 * also exposes a small icon and an optional group notification.
 */
package com.calletro.firebasepushpluginandroid.factory

import android.app.Notification
import notificationfactory.AdditionalNotificationParameters
import push.PushMessage

/** Builds the notification that shows a push message. */
interface NotificationFactory {
    fun generateNotificationId(): Int

    fun createNotification(pushMessage: PushMessage, additionalParams: AdditionalNotificationParameters?): Notification

    val smallIconId: Int

    fun createCustomGroupNotification(pushMessage: PushMessage): Notification?
}
