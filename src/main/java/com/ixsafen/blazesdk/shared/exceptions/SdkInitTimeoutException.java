/*
 * Exception for a timed-out SDK initialization, shared as INSTANCE, with a fixed message and null
 * cause argument.
 */
package com.ixsafen.blazesdk.shared.exceptions;

public final class SdkInitTimeoutException extends BlazeException {
    public static final SdkInitTimeoutException INSTANCE = new SdkInitTimeoutException();

    public SdkInitTimeoutException() {
        super("Timeout waiting for sdk initialization", null);
    }
}
