/*
 * On resume, calls the inline container's b with the app context. It then replays each intent
 * still held as unhandled through the container's broadcaster id, delegate and event handler under
 * the container error domain, and last registers the container's broadcast receivers. Nothing here
 * unregisters them, and onDestroy only runs the default implementation.
 */
package inline.ui

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.cast.BroadcastEventHandler
import com.ixsafen.blazesdk.players.inline.BlazeBaseInlinePlayerContainer
import com.ixsafen.blazesdk.shared.results.ErrorDomain

internal class InlinePlayerLifecycleObserver(
    private val playerContainer: BlazeBaseInlinePlayerContainer,
    private val appContext: Context,
) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

        playerContainer.b(appContext)

        // These are read once before the loop, so every replayed intent uses the same id, delegate
        // and handler.
        val broadcasterId = playerContainer.broadcasterId
        val playerDelegate = playerContainer.playerDelegate
        val eventHandler = playerContainer.internalPlayerEventHandler
        // Handles the broadcast intents that are still unhandled.
        for (intent in BroadcastEventHandler.unhandledIntents) {
            BroadcastEventHandler.handleIntent(
                broadcasterId,
                playerDelegate,
                ErrorDomain.CONTAINER,
                intent,
                appContext,
                eventHandler,
            )
        }

        playerContainer.registerBroadcastReceivers(appContext)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
