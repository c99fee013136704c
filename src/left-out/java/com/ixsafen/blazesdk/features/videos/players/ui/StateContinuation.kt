/*
 * Resume state for VideoPagerAdapter.setPlayable, with a PlayerUiState slot next to result and
 * label. invokeSuspend saves the delivered result, sets the sign bit of label and re-enters
 * setPlayable with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixsafen.blazesdk.features.videos.players.ui

import kotlin.coroutines.jvm.internal.ContinuationImpl
import app.videoplayer.VideoPagerAdapter
import uistate.PlayerUiState

class StateContinuation(val adapter: VideoPagerAdapter, completion: ContinuationImpl) : ContinuationImpl(completion) {

    var state: PlayerUiState? = null

    var result: Result<Any?> = Result.success(null)

    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Integer.MIN_VALUE
        return adapter.setPlayable(0, null, this)
    }
}
