package com.ixsafen.blazesdk.shared.results

import app.remote.error.ErrorMessage

/**
 * Error indicating that the specified data source type is invalid for the entry point.
 *
 * The error is retryable.
 *
 * @property message The error message.
 * @property isRetryable Indicates if the error can be retried. Always true.
 *
 * @see ErrorMessage
 * @see ErrorDomain.ENTRY_POINT
 * @see ErrorReason.INVALID_DATA_SOURCE_TYPE_PROVIDED
 */
class InvalidDataSourceTypeError : BlazeError(
    1401,
    ErrorDomain.ENTRY_POINT,
    ErrorReason.INVALID_DATA_SOURCE_TYPE_PROVIDED,
    "The specified data source type is invalid for entry point",
    null
), ErrorMessage {
    /**
     * Shorter than the BlazeError description, which also names the entry point; declared var, so
     * it can be replaced.
     */
    override var message = "Invalid data source type"

    /**
     * Constant true on every instance, set by no input.
     */
    override val isRetryable: Boolean = true
}
