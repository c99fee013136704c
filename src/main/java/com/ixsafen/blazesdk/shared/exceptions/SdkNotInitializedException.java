/*
 * Exception raised when SDK init was not called, shared as INSTANCE, with a fixed message.
 */
package com.ixsafen.blazesdk.shared.exceptions;

public final class SdkNotInitializedException extends BlazeException {
    public static final SdkNotInitializedException INSTANCE = new SdkNotInitializedException();

    public SdkNotInitializedException() {
        super("SDK init not called", null);
    }
}
