package com.ixsafen.blazesdk.shared

import com.ixsafen.blazesdk.shared.results.BlazeResult

// Delivers a success result to the callback
private suspend fun notifySuccess(callback: (BlazeResult<Unit>) -> Unit) {
    // Runs on the current thread; nothing here switches to main.
    callback(BlazeResult.Success(Unit))
}
