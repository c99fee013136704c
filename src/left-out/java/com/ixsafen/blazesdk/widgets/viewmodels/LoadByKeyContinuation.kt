@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixsafen.blazesdk.widgets.viewmodels

import kotlin.coroutines.jvm.internal.ContinuationImpl

import viewmodel.BaseViewModel

class LoadByKeyContinuation(
    val owner: BaseViewModel,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) { // Class to handle the continuation
    var label: Int = 0
    var sourceRef: BaseViewModel? = null
    var result: Any? = null
    var key: String? = null

    // Method to handle the invoke suspend
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Int.MIN_VALUE has only the sign bit set, so the state number survives in the low bits; 1
        // becomes 0x80000001.
        label = label or Int.MIN_VALUE
        return owner.loadByKey(this) // Call the loadByKey method of BaseViewModel
    }
}
