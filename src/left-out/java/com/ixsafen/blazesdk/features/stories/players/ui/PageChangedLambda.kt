// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixsafen.blazesdk.features.stories.players.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1

/**
 * Releases the players around the current page, then preloads its neighbours. Each step is skipped
 * when fenviLixAdapter is null at that moment.
 */
internal class PageChangedLambda(val owner : StoriesPlayerFragment, completion : Continuation<Any?>?) :
    SuspendLambda(1, completion), Function1<Continuation<Any?>, Any?> {
    
    /**
     * The pager index is read once at the start and kept across the suspension, so
     * preloadNeighbors receives the same page as releaseAdjacent even if the pager moved in
     * between.
     */
    var page = 0
    /**
     * Resume point: 0 at start, 1 after releaseAdjacent suspended, 2 after preloadNeighbors
     * suspended.
     */
    var label = 0

    override fun create(completion : Continuation<*>) = PageChangedLambda(owner, completion as Continuation<Any?>)    
    override fun invoke(completion : Continuation<Any?>) = create(completion).invokeSuspend(Result.success(Unit))
    override fun invokeSuspend(result : Result<Any?>) : Any? {
        val susp = COROUTINE_SUSPENDED
        when(label) {
            0 -> {
                result.getOrThrow()
                page = owner.binding.pager.currentItem
                val adapter = owner.fenviLixAdapter
                if (adapter != null) {
                    label = 1
                    if (adapter.releaseAdjacent(page, this) == susp) return susp
                }
            }
            // A resume after releaseAdjacent leaves the when and falls through to the preload step
            // below.
            1 -> result.getOrThrow()
            2 -> {
                // Branch 2 returns directly, so a resume after preloadNeighbors does not run the
                // preload a second time.
                result.getOrThrow()
                return Unit
            }
            else -> error("call to 'resume' before 'invoke' with coroutine")
        }
        // The adapter is read again rather than reused because it may have changed or become null
        // while releaseAdjacent was suspended; this step is also reached when the first read found
        // null.
        val adapter2 = owner.fenviLixAdapter
        if (adapter2 != null) {
            label = 2
            if (adapter2.preloadNeighbors(page, this) == susp) return susp
        }
        return Unit
    }
}
