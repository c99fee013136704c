/*
 * Checks how NotificationFactoryImpl turns a PushMessage into a notification. The title and big
 * text come from the message, and the content intent opens clickAction as its data, carrying the
 * message's id, sent time, analytics label and title as extras. PushNotifications.applyStyle picks
 * the style from whether a bitmap is given, and an earlier notification's intent keeps its own
 * extras after a newer one is built.
 */
package notificationfactory

import android.app.Notification
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.core.app.NotificationCompat
import notificationbuilder.PushNotifications
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import push.PushMessage
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotificationFactoryImplTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Only clickAction varies between tests; other fields are fixed so the extras can be checked
     * by value.
     */
    private fun message(clickAction: String?) = PushMessage(
        title = "Final tonight", body = "Brazil v Poland at 20:00", contentText = "Brazil v Poland at 20:00",
        sound = null, icon = "", image = null, channel = "news", clickAction = clickAction,
        messageId = "m-1", sentTime = 1234L, analyticsLabel = "campaign",
    )

    @Test
    fun aPushMessageShowsWithItsTextAndOpensItsLinkWithTheMessagesExtras() {
        val notification = NotificationFactoryImpl(app).createNotification(message("dicemobile://match/42"), null)
        assertEquals("Final tonight", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Brazil v Poland at 20:00", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        // shadowOf on the PendingIntent exposes the Intent it wraps, so its data and extras can be
        // read.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Uri.parse("dicemobile://match/42"), intent.data)
        assertEquals("m-1", intent.getStringExtra("message_id"))
        assertEquals(1234L, intent.getLongExtra("sent_time", 0))
        assertEquals("campaign", intent.getStringExtra("analytics_label"))
        assertEquals("Final tonight", intent.getStringExtra("notification_title"))
    }

    @Test
    fun anImageMakesABigPictureOtherwiseTheTextIsBig() {
        val image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        // Builds a notification on the "news" channel, styles it with or without the bitmap, and
        // reads EXTRA_TEMPLATE, which names the framework style class that was applied.
        fun template(bitmap: Bitmap?) = NotificationCompat.Builder(app, "news").apply {
            PushNotifications.applyStyle(this, bitmap, AdditionalNotificationParameters(useBigTextForOldAndroid = true), "text")
        }.build().extras.getString(Notification.EXTRA_TEMPLATE)
        assertEquals("android.app.Notification\$BigPictureStyle", template(image))
        assertEquals("android.app.Notification\$BigTextStyle", template(null))
    }

    @Test
    fun anOlderPushOpensWithItsOwnMessage() {
        val older = NotificationFactoryImpl(app).createNotification(message(null), null)
        // Advances the main looper's clock by a second and runs any due tasks before the second
        // notification is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        NotificationFactoryImpl(app).createNotification(message(null).copy(messageId = "m-2"), null)
        // Building the m-2 notification must not change the extras held by the m-1 notification's
        // content intent.
        assertEquals("m-1", shadowOf(older.contentIntent).savedIntent.getStringExtra("message_id"))
    }
}
