package com.ixsafen.blazesdk.external_modules

import androidx.annotation.Keep
import com.ixsafen.blazesdk.external_modules.react_native.BlazeReactSDKHelperInterface

/**
 * Holds the modules an outer layer binds to the SDK.
 */
@Keep
object BlazeExternalModulesBinder {
    var reactNativeSDKHelper: BlazeReactSDKHelperInterface? = null
}
