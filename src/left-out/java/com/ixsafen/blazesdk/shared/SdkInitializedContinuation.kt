package com.ixsafen.blazesdk.shared

// Resumes the SDK initialized event dispatch
private suspend fun dispatchSdkInitialized(sdk: BlazeSDK) {
    // Suspends until the event dispatch completes; exceptions propagate to the caller.
    sdk.dispatchSDKInitializedEvent()
}
