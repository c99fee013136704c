/*
 * Dismisses the inline player by running internalDismissPlayer inside the container's
 * embedding-error handler, with failure emission turned off.
 */
package com.ixsafen.blazesdk.players.inline

internal class PlayerDismissHandler(
    private val container: BlazeBaseInlinePlayerContainer,
) {
    suspend fun dismiss() {
        container.handleEmbeddingError(
            handler = { dismissPlayer(container) },
            emitFailure = false,
        )
    }

    private fun dismissPlayer(container: BlazeBaseInlinePlayerContainer) {
        container.internalDismissPlayer()
    }
}
