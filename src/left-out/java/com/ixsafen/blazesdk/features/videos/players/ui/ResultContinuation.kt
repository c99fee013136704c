/*
 * Keeps the label and result of a suspended VideoPagerAdapter.showPlayButtonNext call. On resume
 * it stores the delivered result, sets the sign bit of label and re-enters that method with itself
 * as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixsafen.blazesdk.features.videos.players.ui

import kotlin.coroutines.jvm.internal.ContinuationImpl
import app.videoplayer.VideoPagerAdapter

class ResultContinuation(val adapter: VideoPagerAdapter, completion: ContinuationImpl) : ContinuationImpl(completion) {

    var result: Result<Any?> = Result.success(null)

    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Integer.MIN_VALUE
        return adapter.showPlayButtonNext(0, this)
    }
}
