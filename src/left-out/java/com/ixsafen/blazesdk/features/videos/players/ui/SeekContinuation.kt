/*
 * Carries resume state for VideoPagerAdapter.setLiveEdgeState: besides result and label it has
 * slots for an adapter reference, a saved label and two Long positions. On resume it records the
 * result, sets the sign bit of label and calls setLiveEdgeState again with this object as the
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixsafen.blazesdk.features.videos.players.ui

import kotlin.coroutines.jvm.internal.ContinuationImpl
import app.videoplayer.VideoPagerAdapter

class SeekContinuation(val adapter: VideoPagerAdapter, completion: ContinuationImpl) : ContinuationImpl(completion) {

    var repository: VideoPagerAdapter? = null

    var savedLabel: Int = 0

    var startPosition: Long = 0

    var endPosition: Long = 0

    var result: Result<Any?> = Result.success(null)

    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Integer.MIN_VALUE
        return adapter.setLiveEdgeState(0, 0L, 0L, this)
    }
}
