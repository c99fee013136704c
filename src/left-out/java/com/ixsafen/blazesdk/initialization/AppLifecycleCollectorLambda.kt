/*
 * Feeds each event from the shared lifecycle flow into a collector bound to the owner.
 */
package com.ixsafen.blazesdk.initialization

import app.init.BlazeLifecycleObserver

internal class AppLifecycleCollectorLambda(private val owner: app.init.ScopedCallbacks) {
    suspend fun collectLifecycleEvents() {
        BlazeLifecycleObserver.eventFlow.collect(app.init.LifecycleEventCollector(owner))
    }
}
