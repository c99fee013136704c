// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixsafen.blazesdk.features.stories.players.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

/**
 * A two-argument suspend block whose argument is ignored, since create drops the value;
 * StartedLifecycleLambda passes it to repeatOnLifecycle with STARTED, and each run forwards
 * smoothScroll and the pager's current index to adapter.setMuted.
 */
internal class PagerSyncLambda(val owner : StoriesPlayerFragment, val smoothScroll : Boolean, completion : Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<Any?, Continuation<Any?>, Any?> {
    
    var label = 0

    override fun create(value : Any?, completion : Continuation<*>) = PagerSyncLambda(owner, smoothScroll, completion as Continuation<Any?>)    
    override fun invoke(p1 : Any?, completion : Continuation<Any?>) = create(p1, completion).invokeSuspend(Result.success(Unit))
    override fun invokeSuspend(result : Result<Any?>) : Any? {
        val susp = COROUTINE_SUSPENDED
        when(label) {
            0 -> {
                result.getOrThrow()
                // If the owner is not resumed or has no adapter, the block finishes with Unit and
                // setMuted is not called.
                if (owner.isResumed()) {
                    val adapter = owner.fenviLixAdapter
                    if (adapter != null) {
                        val index = owner.binding.pager.currentItem
                        label = 1
                        // label is set first so that a suspended setMuted resumes into branch 1
                        // and the block then ends.
                        if (adapter.setMuted(smoothScroll, index, this) == susp) return susp
                    }
                }
            }
            1 -> result.getOrThrow()
            else -> error("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
