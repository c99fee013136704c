package app.queue

import java.util.concurrent.CopyOnWriteArrayList
import tasks.PeriodicTask

/**
 * The user-activity tasks that run while the app is in the foreground; pausing the app cancels
 * and drops them.
 */
internal object UserActivityQueue {
    val tasks: MutableList<PeriodicTask> = CopyOnWriteArrayList()
}
