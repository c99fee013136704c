/*
 * User-management error with code 1610, used when a request belongs to a user other than the
 * authenticated one.
 */
package com.ixsafen.blazesdk.shared.results;

public final class RequestOtherUserError extends BlazeError {
    public RequestOtherUserError() {
        super(1610, ErrorDomain.USER_MANAGEMENT, ErrorReason.REQUEST_BELONGS_TO_DIFFERENT_USER, "The request belongs to a different user than the one currently authenticated", null);
    }
}
