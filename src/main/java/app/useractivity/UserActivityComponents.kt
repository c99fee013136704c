package app.useractivity

import com.ixsafen.blazesdk.user_activity.SyncTimerLauncher
import kotlinx.coroutines.Job

internal object UserActivityComponents {
    /** The sync task's run: a flush once its delay is over. */
    val activityFlusher: suspend (Long) -> Job = { delayMillis -> SyncTimerLauncher(delayMillis).launch() }
}
