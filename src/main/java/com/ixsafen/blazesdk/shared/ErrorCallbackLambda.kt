package com.ixsafen.blazesdk.shared

import com.ixsafen.blazesdk.shared.results.BlazeResult

// Delivers the given error result to the callback
private suspend fun notifyError(
    callback: (BlazeResult<Unit>) -> Unit,
    error: BlazeResult.Error
) {
    // The error is passed through unchanged and is not reported here.
    callback(error)
}
