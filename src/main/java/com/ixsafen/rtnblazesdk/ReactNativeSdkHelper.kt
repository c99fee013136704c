/*
 * Supplies the SDK helper interface with a fixed wrapper version string.
 */
package com.ixsafen.rtnblazesdk

import com.ixsafen.blazesdk.external_modules.react_native.BlazeReactSDKHelperInterface

class ReactNativeSdkHelper : BlazeReactSDKHelperInterface {
    override val reactNativeSDKVersion: String
        get() = "1.18.0"
}
