package com.ixsafen.blazesdk.shared.results

/** The errors a user change reports. */
internal class AnalyticsTracker {
    fun generalError(): BlazeResult.Error = FailedUpdateUserError().toResult()
}
