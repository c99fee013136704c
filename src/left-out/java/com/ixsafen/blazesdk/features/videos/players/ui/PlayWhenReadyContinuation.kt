/*
 * Holds the resume state for a suspending VideoPagerAdapter.setPlayerFlags call: the delivered
 * result and label, plus playWhenReady and force slots.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixsafen.blazesdk.features.videos.players.ui

import kotlin.coroutines.jvm.internal.ContinuationImpl
import app.videoplayer.VideoPagerAdapter

class PlayWhenReadyContinuation(val adapter: VideoPagerAdapter, completion: ContinuationImpl) : ContinuationImpl(completion) {

    var playWhenReady: Boolean = false

    var force: Boolean = false

    var result: Result<Any?> = Result.success(null)

    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit of label, the coroutine convention for flagging a resumed call, before
        // this object goes back to setPlayerFlags.
        label = label or Integer.MIN_VALUE
        return adapter.setPlayerFlags(0, false, false, this)
    }
}
