package com.ixsafen.blazesdk.shared.results

import androidx.annotation.Keep

/**
 * The result the SDK hands to its callers' completion blocks: a value, or an error with its
 * domain and reason.
 */
@Keep
sealed class BlazeResult<out T> : java.io.Serializable {
    @Keep
    data class Success<out T>(val value: T) : BlazeResult<T>()

    /**
     * @property domain The part of the SDK that failed.
     * @property reason Why it failed.
     * @property message Text for the user or the log.
     * @property metadata Extra details, such as the id of the content concerned.
     * @property cause The throwable behind the error, if any.
     */
    @Keep
    data class Error(
        val domain: ErrorDomain? = null,
        val reason: ErrorReason? = null,
        val message: String? = null,
        val metadata: Map<String, String?>? = null,
        val cause: Throwable? = null
    ) : BlazeResult<Nothing>()
}
