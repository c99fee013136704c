/*
 * Runs the optional action if present and returns null when it is absent.
 */
package com.ixsafen.blazesdk.players.inline

internal class OptionalActionRunner(
    private val action: (() -> Unit)?,
) {
    suspend fun run(): Unit? {
        return action?.invoke()
    }
}
