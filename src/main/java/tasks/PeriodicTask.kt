/*
 * Holds a named task's Job-returning launcher and interval, plus its current Job, which can be
 * changed.
 */
package tasks

import kotlinx.coroutines.Job

data class PeriodicTask(
    val taskName: String,
    val taskExecuter: suspend (Long) -> Job,
    val taskInterval: Long,
    var taskCurrentJob: Job? = null
)
