package com.ixsafen.rtnblazesdk.shared

import com.facebook.react.bridge.ReactApplicationContext

/**
 * Extension to get BlazeAsyncBridge from ReactApplicationContext
 */
fun ReactApplicationContext.getBlazeAsyncBridge(): BlazeAsyncBridge? {
    // Null when the module under this name does not implement BlazeAsyncBridge.
    return catalystInstance.getNativeModule("RTNBlazeAsyncBridge") as? BlazeAsyncBridge
}
