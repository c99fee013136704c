/*
 * Suspends until the config deferred completes, and rethrows if it failed.
 */
package com.ixsafen.blazesdk.initialization

import app.init.BlazeInitializer

internal class SessionSyncLambda {
    suspend fun sync() {
        BlazeInitializer.configDeferred.await()
    }
}
