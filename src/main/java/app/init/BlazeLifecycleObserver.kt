/*
 * Maps owner lifecycle events to SDK work dispatched on IO. Create starts a config refresh and
 * resume starts app-resume work, keeping both jobs. Pause cancels the resume job, emits a pause
 * event, cancels and clears every queued user-activity task and the three player jobs, and
 * unregisters the broadcast receiver. Destroy cancels the create job.
 */
package app.init

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.auth.util.dispatchOnIO
import app.player.PlayerJobs
import app.queue.UserActivityQueue
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow

object BlazeLifecycleObserver : DefaultLifecycleObserver {
    /**
     * Kept so onPause can stop resume work that is still running; each onResume replaces it.
     */
    private var resumeJob: Job? = null
    private var createJob: Job? = null
    val eventFlow: MutableSharedFlow<Any> = MutableSharedFlow()

    override fun onCreate(owner: LifecycleOwner) {
        createJob = BlazeSDK.dispatchOnIO { BlazeSDK.startConfigRefresh() }
    }

    override fun onResume(owner: LifecycleOwner) {
        resumeJob = BlazeSDK.dispatchOnIO { BlazeSDK.startAppResume() }
    }

    override fun onPause(owner: LifecycleOwner) {
        resumeJob?.cancel()
        resumeJob = null
        BlazeSDK.dispatchOnIO { BlazeSDK.emitAppPause() }
        // Each task's job is cancelled before the list is cleared, so no task keeps running once
        // the queue drops it.
        for (task in UserActivityQueue.tasks) {
            task.taskCurrentJob?.cancel()
        }
        UserActivityQueue.tasks.clear()
        BlazeSDK.unregisterBroadcastReceiver()
        // Each job is nulled after cancelling so a later pause does not cancel it again.
        PlayerJobs.jobA?.cancel()
        PlayerJobs.jobA = null
        PlayerJobs.jobB?.cancel()
        PlayerJobs.jobB = null
        PlayerJobs.jobC?.cancel()
        PlayerJobs.jobC = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        createJob?.cancel()
    }
}
