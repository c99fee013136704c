/*
 * Runs ActivityFetcher.fetchIfEligible as a callable suspend action taking no arguments.
 */
package com.ixsafen.blazesdk.user_activity

import app.useractivity.ActivityFetcher

internal class SyncUserActivityLambda() {
    suspend operator fun invoke() {
        ActivityFetcher.fetchIfEligible()
    }
}
