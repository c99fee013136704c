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
import fenvilix.StateCollector
import viewmodel.StoriesPlayerViewModel

/**
 * Collects playerState from the StoriesPlayerViewModel into a StateCollector built for owner;
 * flowWithLifecycle lets values through only while owner.lifecycleOwner.lifecycle is at least
 * STARTED and cancels the upstream collection below that state.
 */
internal class StartedStateFlowCollector(val owner : StoriesPlayerFragment, completion : Continuation<Any?>?) :
    SuspendLambda(1, completion), Function1<Continuation<Any?>, Any?> {
    
    /**
     * Resume point: 0 before collection starts, 1 once collect has been entered.
     */
    var label = 0

    override fun create(completion : Continuation<*>) = StartedStateFlowCollector(owner, completion as Continuation<Any?>)    
    override fun invoke(completion : Continuation<Any?>) = create(completion).invokeSuspend(Result.success(Unit))
    override fun invokeSuspend(result : Result<Any?>) : Any? {
        val susp = COROUTINE_SUSPENDED
        when(label) {
            0 -> {
                result.getOrThrow()
                val states = (owner.viewModel as StoriesPlayerViewModel).playerState.flowWithLifecycle(
                        owner.lifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                // A new StateCollector is made on each run from label 0, so a fresh invoke never
                // reuses the collector of an earlier run.
                val collector = StateCollector(owner)
                // label is moved to 1 before collection starts so that a suspended collect resumes
                // into branch 1 and does not build a second flow and collector.
                label = 1
                // The suspending collection is started with this lambda as its completion
                if (suspend { states.collect(collector) }
                        .startCoroutineUninterceptedOrReturn(this) == susp) return susp
            }
            // Branch 1 is reached only when collection ends or fails; getOrThrow rethrows the
            // failure.
            1 -> result.getOrThrow()
            else -> error("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
