/*
 * Flattens a BlazeResult.Error into plain nullable strings and a string map, built only through
 * fromError.
 */
package com.ixsafen.rtnblazesdk.utils

import androidx.annotation.Keep
import com.ixsafen.blazesdk.shared.results.BlazeResult

@Keep
data class BlazeReactNativeError(
    val domain: String?,
    val reason: String?,
    val message: String?,
    val metadata: Map<String, String?>?,
    val underlyingError: String?,
) {
    companion object {
        /**
         * Domain and reason are reduced to their name, and only the cause's message is kept; any
         * null source field stays null.
         */
        fun fromError(error: BlazeResult.Error): BlazeReactNativeError {
            return BlazeReactNativeError(
                domain = error.domain?.name,
                reason = error.reason?.name,
                message = error.message,
                metadata = error.metadata,
                underlyingError = error.cause?.message,
            )
        }
    }
}
