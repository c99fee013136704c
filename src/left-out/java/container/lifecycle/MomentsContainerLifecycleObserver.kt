/*
 * Ties a moments player container's broadcast receivers to the host lifecycle. On resume it drops
 * any current registration, handles the broadcast events left unhandled under the container error
 * domain, and then registers again. On pause it only unregisters.
 */
package container.lifecycle

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.cast.BroadcastEventHandler
import com.ixsafen.blazesdk.features.moments.container.BlazeMomentsPlayerContainer
import com.ixsafen.blazesdk.shared.results.ErrorDomain

internal class MomentsContainerLifecycleObserver(
    private val playerContainer: BlazeMomentsPlayerContainer,
    private val appContext: Context,
) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        playerContainer.unregisterBroadcastReceivers(appContext)

        BroadcastEventHandler.handleUnhandledEvents(
            broadcasterId = playerContainer.broadcasterId,
            playerDelegate = playerContainer.playerInContainerDelegate,
            errorDomain = ErrorDomain.CONTAINER,
            context = appContext
        )

        // Registration comes after the backlog is handled, so the replayed events are processed
        // before the receivers are active again.
        playerContainer.registerBroadcastReceivers(appContext)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        playerContainer.unregisterBroadcastReceivers(appContext)
    }
}
