package com.ixsafen.blazesdk.shared.results

import app.remote.error.ErrorMessage

/**
 * Error indicating that the entry point found no results for the specified data source type.
 *
 * The error is retryable.
 *
 * @property message The error message.
 * @property isRetryable Indicates if the error can be retried. Always true.
 *
 * @see ErrorMessage
 * @see ErrorDomain.ENTRY_POINT
 * @see ErrorReason.NO_AVAILABLE_CONTENT_FOR_DATA_SOURCE
 */
class NoAvailableContentError : BlazeError(
    1400,
    ErrorDomain.ENTRY_POINT,
    ErrorReason.NO_AVAILABLE_CONTENT_FOR_DATA_SOURCE,
    "Entry point found no results for the specified data source type",
    null
), ErrorMessage {
    /**
     * Shorter than the BlazeError description and declared var, so callers can replace it with
     * per-source text.
     */
    override var message = "No results for the specified data source"

    /**
     * Always true, even though the data source returned no results.
     */
    override val isRetryable: Boolean = true
}
