package app.queue

import com.ixsafen.blazesdk.utils.managers.UserActivitySyncCoroutine
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tasks.PeriodicTask

/**
 * The user-activity tasks that run while the app is in the foreground; pausing the app cancels
 * and drops them.
 */
internal object UserActivityQueue {
    val tasks: MutableList<PeriodicTask> = CopyOnWriteArrayList()

    val pendingTasks get() = tasks

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Queues the user-activity sync, which [execute] then runs. */
    suspend fun startQueue() = UserActivitySyncCoroutine()

    /** Runs [task] again and again: each run starts its job with the task's interval and waits for it. */
    fun execute(task: PeriodicTask) {
        task.taskCurrentJob = scope.launch {
            while (isActive) task.taskExecuter(task.taskInterval).join()
        }
    }

    /** Waits until every queued task is cancelled. */
    suspend fun awaitTasks() = tasks.forEach { it.taskCurrentJob?.join() }

    /** Cancels and drops every task. */
    fun clear() {
        tasks.forEach { it.taskCurrentJob?.cancel() }
        tasks.clear()
    }
}
