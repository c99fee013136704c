/*
 * Player error with code 1504 for a failed like update; reason and message are fixed.
 */
package com.ixsafen.blazesdk.shared.results;

public final class FailedToUpdateLikeError extends BlazeError {
    public FailedToUpdateLikeError() {
        super(1504, ErrorDomain.PLAYER, ErrorReason.FAILED_TO_UPDATE_LIKE, "Player failed to update the like status", null);
    }
}
