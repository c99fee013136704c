// ContinuationImpl is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixsafen.blazesdk.features.stories.players.ui

import kotlin.coroutines.jvm.internal.ContinuationImpl
import app.models.parcel.MediaSource
import databinding.StoriesPlayerBinding

/**
 * Continuation handed to owner.restoreState; each resume stores the result, sets the sign bit of
 * label while keeping its low bits, and calls restoreState(null, this) again with this same
 * object.
 */
internal class StoriesPlayerContinuation(val owner : StoriesPlayerFragment, completion : ContinuationImpl) :
    ContinuationImpl(completion) {

    var savedOwner : StoriesPlayerFragment? = null
    var mediaSource : MediaSource? = null
    var binding : StoriesPlayerBinding? = null
    var savedBinding : StoriesPlayerBinding? = null
    /**
     * Last resume value, stored on each resume before restoreState is called again.
     */
    var result : Result<Any?> = Result.success(null)
    var label = 0

    override fun invokeSuspend(result : Result<Any?>) : Any? {
        this.result = result
        // OR with Int.MIN_VALUE sets only the top bit, so an earlier label of 1 becomes
        // Int.MIN_VALUE + 1.
        label = label or Int.MIN_VALUE
        return owner.restoreState(null, this)
    }
}
