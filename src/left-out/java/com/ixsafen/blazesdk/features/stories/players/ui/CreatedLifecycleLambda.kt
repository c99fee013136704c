// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixsafen.blazesdk.features.stories.players.ui

import androidx.lifecycle.Lifecycle
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1

/**
 * A one-argument suspend block that hands a new ViewModelEventCollector to owner.repeatOnLifecycle
 * with Lifecycle.State.CREATED; create copies only owner into a fresh instance, so every invoke
 * starts again from label 0.
 */
internal class CreatedLifecycleLambda(val owner : StoriesPlayerFragment, completion : Continuation<Any?>?) :
    SuspendLambda(1, completion), Function1<Continuation<Any?>, Any?> {
    
    /**
     * Resume point: 0 means the block has not started, 1 means repeatOnLifecycle has been entered
     * and a resume only rethrows its failure or returns Unit.
     */
    var label = 0

    override fun create(completion : Continuation<*>) = CreatedLifecycleLambda(owner, completion as Continuation<Any?>)    
    override fun invoke(completion : Continuation<Any?>) = create(completion).invokeSuspend(Result.success(Unit))
    override fun invokeSuspend(result : Result<Any?>) : Any? {
        val susp = COROUTINE_SUSPENDED
        when(label) {
            0 -> {
                result.getOrThrow()
                // label is moved to 1 before the call so that, if the call suspends, the later
                // resume lands in branch 1 instead of starting repeatOnLifecycle a second time.
                label = 1
                if (owner.repeatOnLifecycle(Lifecycle.State.CREATED,
                        ViewModelEventCollector(owner, null), this) == susp) return susp
            }
            1 -> result.getOrThrow()
            else -> error("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
