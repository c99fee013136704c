/*
 * Storage read error with code 2001 in the DATA_STORAGE domain; reason and message are fixed, with
 * null as the last argument.
 */
package com.ixsafen.blazesdk.shared.results;

public final class FailedToRetrieveDataError extends BlazeError {
    public FailedToRetrieveDataError() {
        super(2001, ErrorDomain.DATA_STORAGE, ErrorReason.FAILED_TO_RETRIEVE_DATA, "Storage operation failed to retrieve data due to disk or permission error", null);
    }
}
