package com.ixsafen.blazesdk.external_modules.react_native

import androidx.annotation.Keep

/**
 * What the React Native layer tells the SDK about itself.
 */
@Keep
interface BlazeReactSDKHelperInterface {
    val reactNativeSDKVersion: String
}
