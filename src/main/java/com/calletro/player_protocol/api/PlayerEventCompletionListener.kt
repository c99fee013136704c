package com.calletro.player_protocol.api

/** Told when the plugins that handle a player event are done with it. */
fun interface PlayerEventCompletionListener {
    fun onFinish(completed: Boolean)
}
