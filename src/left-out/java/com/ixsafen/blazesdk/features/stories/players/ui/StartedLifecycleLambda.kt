// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixsafen.blazesdk.features.stories.players.ui

import androidx.lifecycle.Lifecycle
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1

/**
 * Builds a PagerSyncLambda with animate as its smoothScroll and hands it to
 * owner.repeatOnLifecycle with Lifecycle.State.STARTED; create copies owner and animate, so every
 * invoke starts from label 0.
 */
internal class StartedLifecycleLambda(val owner : StoriesPlayerFragment, val animate : Boolean, completion : Continuation<Any?>?) :
    SuspendLambda(1, completion), Function1<Continuation<Any?>, Any?> {
    
    /**
     * Resume point: 0 before the call, 1 once repeatOnLifecycle has been entered.
     */
    var label = 0

    override fun create(completion : Continuation<*>) = StartedLifecycleLambda(owner, animate, completion as Continuation<Any?>)    
    override fun invoke(completion : Continuation<Any?>) = create(completion).invokeSuspend(Result.success(Unit))
    override fun invokeSuspend(result : Result<Any?>) : Any? {
        val susp = COROUTINE_SUSPENDED
        when(label) {
            0 -> {
                result.getOrThrow()
                label = 1
                // The PagerSyncLambda is made with a null completion, so it has no parent
                // continuation of its own; label was set to 1 above so a suspended call resumes
                // into branch 1.
                if (owner.repeatOnLifecycle(Lifecycle.State.STARTED,
                        PagerSyncLambda(owner, animate, null), this) == susp) return susp
            }
            1 -> result.getOrThrow()
            else -> error("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
