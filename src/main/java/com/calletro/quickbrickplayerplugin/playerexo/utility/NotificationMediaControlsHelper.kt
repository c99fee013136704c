package com.calletro.quickbrickplayerplugin.playerexo.utility

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import androidx.media3.common.Player
import androidx.media3.session.MediaSession
import androidx.media3.ui.PlayerNotificationManager
import app.media.MediaEntryMapper
import com.ixvotro.dicemobile.R

/**
 * The "now playing" notification of the player: media controls with the title and subtitle of
 * the item playing, on the player service's channel and under its notification id.
 */
object NotificationMediaControlsHelper {
    private const val NOTIFICATION_ID = 4501
    private const val CHANNEL_ID = "default_player"

    /** What the notification tells of: the playing entry and the metadata JavaScript set. */
    interface IEntryProvider {
        fun getEntry(): Map<String, Any?>?
        fun getMetadata(): Map<String, Any>?
    }

    private var manager: PlayerNotificationManager? = null

    fun getNotificationId() = NOTIFICATION_ID

    fun createNotificationManager(
        entryProvider: IEntryProvider,
        context: Context,
        session: MediaSession,
        listener: PlayerNotificationManager.NotificationListener,
    ): PlayerNotificationManager {
        val adapter = object : PlayerNotificationManager.MediaDescriptionAdapter {
            override fun getCurrentContentTitle(player: Player): CharSequence =
                MediaEntryMapper.MetadataResolver.resolveTitle(entryProvider.getMetadata(), entryProvider.getEntry()).orEmpty()

            override fun getCurrentContentText(player: Player): CharSequence? =
                MediaEntryMapper.MetadataResolver.resolveSubtitle(entryProvider.getMetadata(), entryProvider.getEntry())

            override fun createCurrentContentIntent(player: Player): PendingIntent? = session.sessionActivity

            override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? = null
        }
        dismissNotification()
        return PlayerNotificationManager.Builder(context, NOTIFICATION_ID, CHANNEL_ID, adapter)
            .setChannelNameResourceId(R.string.notifications_control_channel_title)
            .setChannelDescriptionResourceId(R.string.notifications_control_channel_description)
            .setNotificationListener(listener)
            .build()
            .also {
                it.setMediaSessionToken(session.platformToken)
                manager = it
            }
    }

    /** Takes the notification down, if one is up. */
    fun dismissNotification() {
        manager?.setPlayer(null)
        manager = null
    }
}
