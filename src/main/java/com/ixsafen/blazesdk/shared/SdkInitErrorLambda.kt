package com.ixsafen.blazesdk.shared

import app.init.BlazeInitializer
import app.useractivity.ActivityFetcher

// Runs the initializer and then the activity fetch; any failure goes to the global catcher
internal suspend fun initializeSdk() {
    try {
        BlazeInitializer.initializeWithTimeout()
        // Skipped if initialization throws; either failure reaches the catcher with null as its
        // second argument.
        ActivityFetcher.fetchIfEligible()
    } catch (t: Throwable) {
        BlazeSDK.globalThrowableCatcher(t, null)
    }
}
