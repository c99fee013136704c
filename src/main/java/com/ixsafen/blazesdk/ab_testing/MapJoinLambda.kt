/*
 * Reads ExperimentsCache under its mutex and renders each entry as "key:value", joined with
 * commas. For example, entry a→1 becomes "a:1".
 */
package com.ixsafen.blazesdk.ab_testing

import app.experiments.ExperimentsCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

val MapJoinLambda: suspend CoroutineScope.() -> String? = {
    ExperimentsCache.mutex.withLock {
        when {
            // An empty cache yields null rather than an empty string.
            ExperimentsCache.experiments.isEmpty() -> null
            else -> ExperimentsCache.experiments.entries.joinToString(",") { "${it.key}:${it.value}" }
        }
    }
}
