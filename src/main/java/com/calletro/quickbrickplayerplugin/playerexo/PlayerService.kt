/*
 * Runs a lifecycle-aware foreground service that keeps the shared player alive while it plays
 * outside the UI. On creation it goes foreground with a placeholder notification, then takes the
 * player from SharedPlayerViewModel, retains the model and observes its live data so that a null
 * player stops the service. The player's notification listener then keeps foreground state in step
 * with its own notification. On destroy, the retain is balanced by a release only when a player
 * was found.
 */
package com.calletro.quickbrickplayerplugin.playerexo

import android.app.Notification
import android.app.ServiceStartNotAllowedException
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.annotation.OptIn
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer
import androidx.media3.common.util.NotificationUtil
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerNotificationManager

import com.calletro.quickbrickplayerplugin.api.IPlayer
import com.calletro.quickbrickplayerplugin.playerexo.utility.NotificationMediaControlsHelper
import com.calletro.util.APLogger

import com.ixvotro.dicemobile.R

class PlayerService : LifecycleService(), Observer<IPlayer?> {

    // Implemented as foreground service

    private lateinit var sharedPlayer: SharedPlayerViewModel

    class ServiceBinder(val service: PlayerService) : Binder()

    private lateinit var binder: ServiceBinder
    private var player : PlayerExo? = null


    fun createForegroundNotification() : Notification {
        // The channel has to exist before a notification that names it is built on API 26 and
        // later, so it is created first with the same id used by the builder.
        NotificationUtil.createNotificationChannel(this, "default_player", R.string.notifications_control_channel_title, R.string.notifications_control_channel_description, 2)
        val notification = NotificationCompat.Builder(this, "default_player")
            .setSmallIcon(androidx.media3.ui.R.drawable.exo_notification_small_icon)
            .setContentTitle(getString(R.string.notifications_control_channel_title))
            .setSound(null)
            .setOngoing(true)
            .build()
        return notification
    }

    /**
     * Only a null value acts here: clearing the shared player, as releaseInstance does, stops the
     * service, while a new non-null player is ignored.
     */
    override fun onChanged(t: IPlayer?) {
        if (t == null) {
            stopSelf()
        }
    }

    @OptIn(UnstableApi::class)
    private fun startForegroundSafely(id: Int, notification: Notification) : Boolean {
        // ServiceStartNotAllowedException exists only from API 31, so only that branch catches it;
        // returning false lets callers stop the service instead of crashing.
        if (Build.VERSION.SDK_INT >= 31) {
            try {
                startForeground(id, notification)
            } catch (e: ServiceStartNotAllowedException) {
                APLogger.error("LifecycleService",  "Failed to start foreground service", e)
                return false
            }
        } else {
            startForeground(id, notification)
        }
        return true
    }

    override fun onBind(intent: Intent): IBinder {
        // LifecycleService needs the super call to move its lifecycle on bind; binder is always
        // set in onCreate before a bind can arrive.
        super.onBind(intent)
        return binder
    }

    companion object {
        fun createIntent(context: Context) : Intent? {
            return Intent(context.applicationContext, PlayerService::class.java)
        }

        fun stop(context: Context) : Boolean {
            return context.stopService(Intent(context, PlayerService::class.java))
        }
    }


    override fun onCreate() {
        super.onCreate()
        binder = ServiceBinder(this)

        // On failure the early return leaves player null, so onDestroy skips the view model
        // release that was never matched by a retain.
        if (!startForegroundSafely(NotificationMediaControlsHelper.getNotificationId(), createForegroundNotification())) {
            APLogger.error("LifecycleService",  "Failed to start foreground service")
            stopSelf( )
            return
        }

        sharedPlayer = SharedPlayerViewModel.getOrCreateInstance()
        // Null here means no player was put into the shared view model before the service started.
        player = sharedPlayer.playerLiveData.value as PlayerExo?
        if (player == null) {
            APLogger.error("LifecycleService",  "No player in PlayerViewModel state")
            stopSelf( )
            return
        }

        sharedPlayer.retain()

        // The service is the lifecycle owner, so the observer is removed automatically when the
        // service is destroyed.
        sharedPlayer.playerLiveData.observe(this, this)

        player?.setNotificationEventListener(object : PlayerNotificationManager.NotificationListener {

            override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
                // An ongoing notification replaces the placeholder under its own id; a non-ongoing
                // one leaves foreground state but keeps the notification shown, since false means
                // it is not removed.
                if (ongoing) {
                    if (!startForegroundSafely(notificationId, notification)) {
                        APLogger.error("LifecycleService", "Failed to start foreground service")
                        stopSelf()
                    }
                } else {
                    stopForeground(false)
                }
            }
        })
        player?.enableNowPlaying(true)

        APLogger.info("LifecycleService", "Service was created")
    }

    override fun onDestroy() {
        super.onDestroy()
        if (player != null) {
            sharedPlayer.release()
        }
        // Detaching the listener stops the player from calling startForeground or stopForeground
        // on a destroyed service.
        player?.setNotificationEventListener(null)
        APLogger.info("LifecycleService",  "Service was stopped")
    }

    @OptIn(UnstableApi::class)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY
    }


    @OptIn(UnstableApi::class)
    override fun onTaskRemoved(rootIntent: Intent?) {
        // Stops only when the player opts in and the removed task was started with the launcher's
        // main action.
        if (player?.shouldStopOnTaskRemoval() == true && Intent.ACTION_MAIN == rootIntent?.action) {
            APLogger.info( "LifecycleService", "Stopping background playback since app task was removed")
            stopSelf()
        }
    }

}
