@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixsafen.blazesdk.widgets.viewmodels

import kotlin.coroutines.jvm.internal.ContinuationImpl

import viewmodel.BaseViewModel

class LoadContinuation(
    val owner: BaseViewModel,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) { // Class to handle the continuation
    var label: Int = 0
    var sourceRef: BaseViewModel? = null
    var result: Any? = null

    // Method to handle the invoke suspend
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // OR with the sign bit marks the resume but keeps the state number: label 2 becomes
        // Int.MIN_VALUE + 2.
        label = label or Int.MIN_VALUE
        return owner.load(this) // Call the load method of BaseViewModel
    }
}
