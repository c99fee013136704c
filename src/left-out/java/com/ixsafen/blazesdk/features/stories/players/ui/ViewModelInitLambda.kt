// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixsafen.blazesdk.features.stories.players.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1
import viewmodel.StoriesPlayerViewModel

/**
 * Awaits initialize on the StoriesPlayerViewModel and only then calls owner.launchInViewScope with
 * a CreatedLifecycleLambda; if initialize fails, getOrThrow rethrows and that launch never
 * happens.
 */
internal class ViewModelInitLambda(val owner: StoriesPlayerFragment, completion: Continuation<Any?>?) :
    SuspendLambda(1, completion), Function1<Continuation<Any?>, Any?> {
    
    /**
     * Resume point: 0 before initialize, 1 once initialize has been entered.
     */
    var label = 0

    override fun create(completion: Continuation<*>) = ViewModelInitLambda(owner, completion as Continuation<Any?>)    
    override fun invoke(completion: Continuation<Any?>) = create(completion).invokeSuspend(Result.success(Unit))
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val susp = COROUTINE_SUSPENDED
        when(label) {
            0 -> {
                result.getOrThrow()
                label = 1
                if ((owner.viewModel as StoriesPlayerViewModel).initialize(this) == susp) return susp
            }
            1 -> result.getOrThrow()
            else -> error("call to 'resume' before 'invoke' with coroutine")
        }
        // Reached both when initialize returns at once and when it resumes in branch 1, so the
        // lifecycle block is launched exactly once per run that succeeds.
        owner.launchInViewScope(CreatedLifecycleLambda(owner, null))
        return Unit
    }
}
