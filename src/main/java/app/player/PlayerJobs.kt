package app.player

import kotlinx.coroutines.Job

/**
 * The players' background jobs that pausing the app cancels.
 */
internal object PlayerJobs {
    @Volatile
    var jobA: Job? = null

    @Volatile
    var jobB: Job? = null

    @Volatile
    var jobC: Job? = null
}
