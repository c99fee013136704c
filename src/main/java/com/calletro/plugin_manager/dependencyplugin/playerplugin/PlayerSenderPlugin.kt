package com.calletro.plugin_manager.dependencyplugin.playerplugin

import android.view.View

/** What a player shows of itself to the plugins that depend on it. */
interface PlayerSenderPlugin {
    var entry: Map<String, Any?>
    var playerObject: Any
    var pluginPlayerContainer: Any?
    var senderAdsUrl: String
    var senderMediaSource: Any
    var senderView: View

    fun playbackDuration(): Long
    fun playbackPosition(): Long
    fun pluggablePlayerPause()
    fun pluggablePlayerResume()
}
