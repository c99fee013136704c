package com.calletro.plugin_manager.dependencyplugin.playerplugin

import com.calletro.player_protocol.api.PlayerEventCompletionListener
import com.calletro.util.APLogger

/**
 * Tells the player's life to the plugins that depend on the player. None of the app's plugins is
 * one (README), so each event is only logged and a finished item completes at once.
 */
object PlayerDependencyPluginManager {
    private const val TAG = "PlayerDependencyPluginManager"

    fun playerDidCreate(sender: PlayerSenderPlugin) = APLogger.debug(TAG, "playerDidCreate")

    fun playerProgressUpdate(sender: PlayerSenderPlugin, position: Long, duration: Long) =
        APLogger.verbose(TAG, "playerProgressUpdate $position/$duration")

    fun playerDidFinishPlayItem(sender: PlayerSenderPlugin, listener: PlayerEventCompletionListener) {
        APLogger.debug(TAG, "playerDidFinishPlayItem")
        listener.onFinish(true)
    }

    fun playerDidDismiss(sender: PlayerSenderPlugin) = APLogger.debug(TAG, "playerDidDismiss")

    fun triggerEvent(name: String, sender: PlayerSenderPlugin, event: Any) = APLogger.debug(TAG, "$name $event")
}
