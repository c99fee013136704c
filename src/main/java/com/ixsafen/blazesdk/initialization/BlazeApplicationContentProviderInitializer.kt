/*
 * Called by AndroidX Startup to wire the SDK to the Application. It stores the application,
 * bootstraps the SDK, starts closed-caption setup on IO and the analytics sync job, then registers
 * activity tracking and process lifecycle observation. Any exception is passed to the SDK's global
 * catcher instead of propagating out of startup.
 */
package com.ixsafen.blazesdk.initialization

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import app.auth.util.dispatchOnIO
import app.init.ActivityTracker
import app.init.BlazeLifecycleObserver
import app.prefs.flow.AppStateHolder
import app.ui.style.SdkBootstrapper
import com.ixsafen.blazesdk.analytics.analyticsSyncJob
import com.ixsafen.blazesdk.closed_captions.ClosedCaptionsSetupLambda
import com.ixsafen.blazesdk.shared.BlazeSDK
import androidx.startup.Initializer

internal class BlazeApplicationContentProviderInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        try {
            // Returns with nothing set up when the application context is not an Application.
            val application = context.applicationContext as? Application ?: return
            BlazeSDK.setApplication(application)

            AppStateHolder.application = application

            SdkBootstrapper.bootstrap(application)

            BlazeSDK.dispatchOnIO(lambda = ClosedCaptionsSetupLambda())

            analyticsSyncJob.start()

            application.registerActivityLifecycleCallbacks(ActivityTracker)
            // Observing the process lifecycle gives whole-app foreground and background events
            // rather than per-activity ones.
            androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle
                .addObserver(BlazeLifecycleObserver)
        } catch (e: Exception) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    /**
     * An empty list means this initializer waits on no other initializer.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = mutableListOf()
}
