// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixsafen.blazesdk.features.stories.players.ui

import events.PlayerEvent
import events.PlayerEventDismiss
import events.PlayerEventNone
import events.PlayerEventStop
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

/**
 * Handles one PlayerEvent taken from playerEvents by ViewModelEventCollector: None does nothing,
 * Stop calls stopPlayer and Dismiss calls dismissAll; nothing here suspends, so there is no label.
 */
internal class PlayerEventHandler(val owner : StoriesPlayerFragment, completion : Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<Any?, Continuation<Any?>, Any?> {
    
    /**
     * The event passed to create, kept so invokeSuspend can read it; the invokeSuspend parameter
     * of the same name is the resume value, not the event.
     */
    var result : Any? = null

    override fun create(value : Any?, completion : Continuation<*>) = PlayerEventHandler(owner, completion as Continuation<Any?>).apply { result = value }
    override fun invoke(p1 : Any?, completion : Continuation<Any?>) = create(p1, completion).invokeSuspend(Result.success(Unit))
    override fun invokeSuspend(result : Result<Any?>) : Any? {
        result.getOrThrow()
        // A value that is not a PlayerEvent fails this cast with ClassCastException, and a
        // PlayerEvent other than the three listed reaches else and throws
        // NoWhenBranchMatchedException.
        when(this.result as PlayerEvent) {
            PlayerEventNone -> Unit
            PlayerEventStop -> { owner.stopPlayer() }
            PlayerEventDismiss -> owner.dismissAll()
            else -> throw NoWhenBranchMatchedException()
        }
        return Unit
    }
}
