/*
 * Suspends while the shared app state holder refreshes its state.
 */
package com.ixsafen.blazesdk.initialization

import app.prefs.flow.AppStateHolder

internal class ConfigRefreshLambda {
    suspend fun refreshConfig() {
        AppStateHolder.refreshState()
    }
}
