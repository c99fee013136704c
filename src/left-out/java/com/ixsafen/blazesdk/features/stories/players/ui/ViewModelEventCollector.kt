// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.ixsafen.blazesdk.features.stories.players.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import viewmodel.StoriesPlayerViewModel

/**
 * Block given to repeatOnLifecycle by CreatedLifecycleLambda; it collects playerEvents from the
 * StoriesPlayerViewModel with collectLatest, so when a new event arrives while PlayerEventHandler
 * is still running for the previous one, that run is cancelled. The CoroutineScope argument is
 * ignored.
 */
internal class ViewModelEventCollector(val owner : StoriesPlayerFragment, completion : Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    
    /**
     * Resume point: 0 before collection starts, 1 once collectLatest has been entered.
     */
    var label = 0

    override fun create(value : Any?, completion : Continuation<*>) = ViewModelEventCollector(owner, completion as Continuation<Any?>)
    override fun invoke(p1 : CoroutineScope, completion : Continuation<Any?>) = create(p1, completion).invokeSuspend(Result.success(Unit))
    override fun invokeSuspend(result : Result<Any?>) : Any? {
        val susp = COROUTINE_SUSPENDED
        when(label) {
            0 -> {
                result.getOrThrow()
                // owner.viewModel must be a StoriesPlayerViewModel; any other type fails with
                // ClassCastException.
                val events = (owner.viewModel as StoriesPlayerViewModel).playerEvents
                // The PlayerEventHandler is used as a one-argument suspend function; calling it
                // with an event goes through create, so each event runs in a fresh instance that
                // carries that event.
                val handler = PlayerEventHandler(owner, null) as suspend (Any?) -> Unit
                label = 1
                // The suspending collection is started with this lambda as its completion
                if (suspend { events.collectLatest(handler) }
                        .startCoroutineUninterceptedOrReturn(this) == susp) return susp
            }
            // Branch 1 is reached when collectLatest ends or fails; getOrThrow rethrows the
            // failure.
            1 -> result.getOrThrow()
            else -> error("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
