/*
 * Builds broadcast pending intents that target this receiver, and handles each delivered broadcast
 * only by writing its action to the debug log. Callers get such an intent from
 * createBroadcastPendingIntent, which applies the version-dependent flags defined next to it.
 */
package com.calletro.xray.ui.notification

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

/**
 * Receives broadcasts sent through notification intents and logs their action.
 */
class NotificationReceiver : BroadcastReceiver() {
    companion object {
        // Android 12 and later require an explicit mutability flag on pending intents.
        @JvmField
        val PENDING_INTENT_FLAGS = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            PendingIntent.FLAG_CANCEL_CURRENT
        } else {
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE
        }

        /**
         * The request code is always 1 and FLAG_CANCEL_CURRENT is set, so a second call with the
         * same action cancels the earlier pending intent.
         */
        fun createBroadcastPendingIntent(context: Context?, action: String?): PendingIntent {
            return PendingIntent.getBroadcast(
                context, 1, Intent(context, NotificationReceiver::class.java).setAction(action),
                PENDING_INTENT_FLAGS
            )
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        Log.d("NotificationReceiver", "Intent action ${intent.action}")
    }
}
