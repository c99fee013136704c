/*
 * Storage save error with code 2000 in the DATA_STORAGE domain, with a fixed message. It also
 * implements LoggableError and returns the FAILED_TO_SAVE_DATA log id, which the constructor sets
 * after the parent call.
 */
package com.ixsafen.blazesdk.shared.results;

import com.ixsafen.blazesdk.logger.InternalErrorLogId;

import app.remote.error.LoggableError;

public final class FailedToSaveDataError extends BlazeError implements LoggableError {
    public final InternalErrorLogId internalErrorLogId;

    public FailedToSaveDataError() {
        super(2000, ErrorDomain.DATA_STORAGE, ErrorReason.FAILED_TO_SAVE_DATA, "Storage operation failed to save data due to disk or permission error", null);
        this.internalErrorLogId = InternalErrorLogId.FAILED_TO_SAVE_DATA;
    }

    @Override
    public final InternalErrorLogId getInternalErrorLogId() {
        return this.internalErrorLogId;
    }
}
