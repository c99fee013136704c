/*
 * Returns the cached experiments while holding the cache mutex.
 */
package com.ixsafen.blazesdk.ab_testing

import app.experiments.ExperimentsCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

val WithLockLambda: suspend CoroutineScope.() -> Map<String, String> = {
    ExperimentsCache.mutex.withLock {
        // toMap builds a new map, so callers get a snapshot taken under the lock.
        ExperimentsCache.experiments.toMap()
    }
}
