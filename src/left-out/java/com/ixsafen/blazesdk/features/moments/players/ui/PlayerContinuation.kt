/*
 * Holds suspension state for MomentsPlayerFragment.collectState, which receives this object as its
 * continuation each time it is re-entered.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixsafen.blazesdk.features.moments.players.ui

import content.ContentItem
import databinding.MomentsPlayerViewBinding
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class PlayerContinuation(
    val outer: MomentsPlayerFragment,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var playerView: MomentsPlayerFragment? = null
    var viewModel: ContentItem? = null
    var stateFlow: MomentsPlayerViewBinding? = null
    var flowCollector: MomentsPlayerViewBinding? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Keeps the result's raw underlying value, so a failure is stored here rather than thrown.
        // The sign bit of label is then set while its low bits are kept.
        this.result = result.value
        val label = label or Integer.MIN_VALUE
        this.label = label
        return MomentsPlayerFragment.collectState(outer, null, this)
    }
}
