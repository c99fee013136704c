/*
 * Catch-all error with code 1000 in the GENERAL domain. As a LoggableError it reports the
 * UNEXPECTED log id, which the constructor fixes right after the parent call.
 */
package com.ixsafen.blazesdk.shared.results;

import com.ixsafen.blazesdk.logger.InternalErrorLogId;

import app.remote.error.LoggableError;

public final class UnexpectedErrorResult extends BlazeError implements LoggableError {
    public final InternalErrorLogId internalErrorLogId;

    public UnexpectedErrorResult() {
        super(1000, ErrorDomain.GENERAL, ErrorReason.UNEXPECTED, "An unexpected error occurred in the SDK operation", null);
        this.internalErrorLogId = InternalErrorLogId.UNEXPECTED;
    }

    @Override
    public final InternalErrorLogId getInternalErrorLogId() {
        return this.internalErrorLogId;
    }
}
