// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixsafen.blazesdk.features.stories.players.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1
import fenvilix.PageCollector
import viewmodel.StoriesPlayerViewModel

/**
 * Collects pageState from the StoriesPlayerViewModel into PageCollector; flowWithLifecycle lets
 * values through only while owner.lifecycleOwner.lifecycle is at least STARTED and cancels the
 * upstream collection when it drops below, starting it again on return to STARTED.
 */
internal class StartedQStateFlowCollector(val owner : StoriesPlayerFragment, completion : Continuation<Any?>?) :
    SuspendLambda(1, completion), Function1<Continuation<Any?>, Any?> {
    
    /**
     * Resume point: 0 before collection starts, 1 once collect has been entered.
     */
    var label = 0

    override fun create(completion : Continuation<*>) = StartedQStateFlowCollector(owner, completion as Continuation<Any?>)    
    override fun invoke(completion : Continuation<Any?>) = create(completion).invokeSuspend(Result.success(Unit))
    override fun invokeSuspend(result : Result<Any?>) : Any? {
        val susp = COROUTINE_SUSPENDED
        when(label) {
            0 -> {
                result.getOrThrow()
                // owner.viewModel must be a StoriesPlayerViewModel; any other type fails here with
                // ClassCastException before collection starts.
                val states = (owner.viewModel as StoriesPlayerViewModel).pageState.flowWithLifecycle(
                        owner.lifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                label = 1
                // The suspending collection is started with this lambda as its completion
                if (suspend { states.collect(PageCollector) }
                        .startCoroutineUninterceptedOrReturn(this) == susp) return susp
            }
            // Branch 1 is reached only when the collection ends or fails; getOrThrow rethrows a
            // failure to the caller of this block.
            1 -> result.getOrThrow()
            else -> error("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
