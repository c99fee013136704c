/*
 * User-management error with code 1607 for a failed user update; reason and message are fixed.
 */
package com.ixsafen.blazesdk.shared.results;

public final class FailedUpdateUserError extends BlazeError {
    public FailedUpdateUserError() {
        super(1607, ErrorDomain.USER_MANAGEMENT, ErrorReason.FAILED_UPDATING_USER, "Failed to update user information due to service error", null);
    }
}
