/*
 * Builds a system Notification from a PushMessage. It fetches the icon and picture through Glide,
 * configures a NotificationCompat builder, and lets applyStyle choose between big-text and
 * big-picture display. The tap intent opens the message's click-action URI or, failing that, the
 * app's launch activity, and it carries the message fields as extras. Separate helpers map a sound
 * name to a notification sound URI: the system default, a raw resource, or none.
 */
package notificationbuilder

import android.app.Notification
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.calletro.util.APLogger
import com.calletro.util.StringUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import notificationfactory.AdditionalNotificationParameters
import push.PushMessage
import androidx.core.app.NotificationCompat

class PushNotifications {
    companion object {

        @JvmField
        val TAG = PushNotifications::class.java.canonicalName

        /**
         * Static entry point for Java callers that delegates to resolveSoundUri.
         */
        @JvmStatic
        fun getSoundUri(sound: String?, context: Context): Uri? = resolveSoundUri(sound, context)

        fun buildNotification(
            context: Context,
            pushMessage: PushMessage,
            notificationIconId: Int,
            additionalParams: AdditionalNotificationParameters?
        ): Notification {

            val title = pushMessage.title
            val body = pushMessage.contentText
            val soundUri = pushMessage.sound
            val iconUri = pushMessage.icon
            // Both images load synchronously, so this blocks the calling thread until each load
            // finishes or fails. A failed load gives null, and the notification is built without
            // that image.
            val iconBitmap = if (iconUri.isNotEmpty()) loadBitmap(context, iconUri) else null
            val imageBitmap = pushMessage.image?.let { loadDownsampledBitmap(context, it.toString()) }

            // With a custom sound, every default except sound applies, so the default sound does
            // not replace setSound. Without one, all defaults apply. The content intent set here
            // is replaced further down by the one that carries the push extras.
            val builder = NotificationCompat.Builder(context, pushMessage.channel)
                .setSmallIcon(notificationIconId)
                .setLargeIcon(iconBitmap)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setDefaults(if (soundUri != null) NotificationCompat.DEFAULT_ALL and NotificationCompat.DEFAULT_SOUND.inv() else NotificationCompat.DEFAULT_ALL)
                .setSound(soundUri)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(createLaunchPendingIntent(context))

            applyStyle(builder, imageBitmap, additionalParams, body)

            // A non-empty clickAction opens that URI with ACTION_VIEW. Otherwise the intent is a
            // copy of the app's launch intent.
            val intent = if (!TextUtils.isEmpty(pushMessage.clickAction)) {
                Intent(Intent.ACTION_VIEW, Uri.parse(pushMessage.clickAction))
            } else {
                Intent(context.packageManager.getLaunchIntentForPackage(context.packageName))
            }

            // The extras go on whichever intent was chosen, so the opened screen can read the
            // message's title, body, id, sent time and analytics label.
            putPushExtras(intent, pushMessage)

            // From API 31 a PendingIntent must state its mutability. A request code taken from the
            // current time gives each notification its own pending intent with this message's
            // extras.
            val requestCode = System.currentTimeMillis().toInt()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder.setContentIntent(
                    PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                )
            } else {
                builder.setContentIntent(
                    PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                )
            }

            return builder.build()
        }

        /**
         * Loads the image at source size. Any exception, including a failed or interrupted load,
         * is logged and turned into null.
         */
        fun loadBitmap(context: Context, url: String): Bitmap? {
            return try {
                Glide.with(context.applicationContext)
                    .asBitmap()
                    .load(url)
                    .submit().get()
            } catch (exception: Exception) {
                APLogger.error(TAG, "Failed to fetch image $url", exception)
                null
            }
        }

        /**
         * Scales the image down so both sides fit within 1024 pixels, keeping the aspect ratio and
         * never enlarging it. A 4000×3000 picture comes out at about 1024×768. Failures give null,
         * as in loadBitmap.
         */
        fun loadDownsampledBitmap(context: Context, url: String): Bitmap? {
            return try {
                Glide.with(context.applicationContext)
                    .asBitmap()
                    .load(url)
                    .apply(RequestOptions().override(1024).downsample(DownsampleStrategy.CENTER_INSIDE))
                    .submit().get()
            } catch (exception: Exception) {
                APLogger.error(TAG, "Failed to fetch image $url", exception)
                null
            }
        }

        /**
         * Opens the launch activity in a new task and clears any existing one. With request code 0
         * and FLAG_UPDATE_CURRENT, every call gets the same PendingIntent, updated in place.
         */
        fun createLaunchPendingIntent(context: Context): PendingIntent {
            val intent = context.packageManager
                .getLaunchIntentForPackage(context.packageName)
                ?.apply {
                    flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getActivity(
                    context, 0,
                    intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            } else {
                PendingIntent.getActivity(
                    context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        }

        /**
         * An empty name or "system_default" (any case) gives the default notification sound, and
         * "silent" gives null, meaning no sound. Any other name is looked up as a raw resource.
         * For example, "chime" with a raw resource of that name gives its android.resource URI,
         * and a name with no such resource falls back to the default sound.
         */
        fun resolveSoundUri(sound: String?, context: Context): Uri? {

            if (StringUtil.isEmpty(sound) || "system_default"
                    .equals(sound, ignoreCase = true)
            ) {
                return Settings.System.DEFAULT_NOTIFICATION_URI
            }
            if ("silent".equals(sound, ignoreCase = true)) {
                return null
            }
            return getRawResourceUri(sound!!, context) ?: Settings.System.DEFAULT_NOTIFICATION_URI
        }

        fun getRawResourceUri(soundName: String, context: Context): Uri? {
            if (StringUtil.isEmpty(soundName)) {
                return null
            }

            // getIdentifier returns 0 when no raw resource has this name.
            val soundId = context.resources.getIdentifier(soundName, "raw", context.packageName)

            if (soundId == 0) {
                return null
            }
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/" + soundId)
        }

        fun putPushExtras(intent: Intent, pushMessage: PushMessage) {
            intent.putExtra("notification_title", pushMessage.title)
            intent.putExtra("notification_body", pushMessage.body)
            intent.putExtra("message_id", pushMessage.messageId)
            intent.putExtra("sent_time", pushMessage.sentTime)
            intent.putExtra("analytics_label", pushMessage.analyticsLabel)
        }

        /**
         * Without an image, the body expands as big text. With an image, the image replaces any
         * large icon taken from the message's icon. In the big-picture case, the expanded view
         * shows the image as the picture and clears the large icon there, so the image is not
         * shown twice.
         */
        fun applyStyle(
            builder: NotificationCompat.Builder,
            imageBitmap: Bitmap?,
            additionalParams: AdditionalNotificationParameters?,
            contentText: String?
        ) {
            when {
                imageBitmap == null -> {
                    builder.setStyle(NotificationCompat.BigTextStyle(builder).bigText(contentText))
                }
                // On API 30 and lower with useBigTextForOldAndroid set, the image goes only to
                // the large icon, and the style is the same as when there is no image.
                additionalParams?.useBigTextForOldAndroid == true &&
                        Build.VERSION.SDK_INT <= Build.VERSION_CODES.R -> {
                    builder.setLargeIcon(imageBitmap)
                    builder.setStyle(NotificationCompat.BigTextStyle(builder).bigText(contentText))
                }
                else -> {
                    builder.setLargeIcon(imageBitmap)
                    builder.setStyle(
                        NotificationCompat.BigPictureStyle(builder)
                            .bigLargeIcon(null as Bitmap?)
                            .bigPicture(imageBitmap)
                    )
                }
            }
        }

    }
}
