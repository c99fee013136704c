/*
 * Reports BlazeResult.Success(Unit) to the callback if one is set, and otherwise does nothing.
 */
package com.ixsafen.blazesdk.players.inline

import com.ixsafen.blazesdk.shared.results.BlazeResult

internal class SuccessCallbackAction(
    private val callback: ((BlazeResult<Unit>) -> Unit)?,
) {
    suspend fun run() {
        callback?.invoke(BlazeResult.Success(Unit))
    }
}
