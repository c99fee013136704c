/*
 * Emits an app-pause event on the shared lifecycle flow, suspending until emission completes.
 */
package com.ixsafen.blazesdk.initialization

import app.init.BlazeLifecycleObserver

internal class AppPauseEmitLambda {
    suspend fun emitAppPause() {
        BlazeLifecycleObserver.eventFlow.emit(AppLifecycleEvent.APP_PAUSE)
    }
}
