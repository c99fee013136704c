/*
 * Player error with code 1500, used when a data source type yields no content; the message is
 * fixed.
 */
package com.ixsafen.blazesdk.shared.results;

public final class NoContentForDataSourceError extends BlazeError {
    public NoContentForDataSourceError() {
        super(1500, ErrorDomain.PLAYER, ErrorReason.NO_AVAILABLE_CONTENT_FOR_DATA_SOURCE, "Player has no content for the specified data source type", null);
    }
}
