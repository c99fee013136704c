/*
 * Connects BlazeResult values to React Native promises: a success resolves with its value, or with
 * null for Unit, and an error rejects with code BLAZE_CONVERTIBLE_ERROR and its details serialized
 * to JSON by errorToDetails.
 */
package com.ixsafen.rtnblazesdk.utils

import androidx.annotation.Keep
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.rtnblazesdk.utils.parsing.GsonUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise

fun BlazeResult.Error.errorToDetails(): String? {
    return GsonUtils.toJsonOrNull(BlazeReactNativeError.fromError(this))
}

@Keep
fun <T> Promise.handleResult(result: BlazeResult<out T>) {
    when (result) {
        is BlazeResult.Success -> {
            // If the value is of type `Unit`, resolve with `null`
            if (result.value is Unit) {
                resolve(null)
            } else {
                resolve(result.value)
            }
        }
        is BlazeResult.Error -> {
            val details = result.errorToDetails()
            // The JSON details go in the rejection's user-info map under the key details, and may
            // be null.
            val map = Arguments.createMap().apply {
                putString("details", details)
            }
            reject(
                "BLAZE_CONVERTIBLE_ERROR",
                result.message,
                map
            )
        }
    }
}

@Keep
fun Promise.rejectWith(message: String) {
    // Rejects with a separate code and no details map.
    reject("BLAZE_REACT_NATIVE_ERROR", message)
}
