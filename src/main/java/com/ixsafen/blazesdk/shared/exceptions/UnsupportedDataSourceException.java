/*
 * Exception for an unsupported data source type, shared as INSTANCE, with a fixed message and null
 * second argument.
 */
package com.ixsafen.blazesdk.shared.exceptions;

public final class UnsupportedDataSourceException extends BlazeException {
    public static final UnsupportedDataSourceException INSTANCE = new UnsupportedDataSourceException();

    public UnsupportedDataSourceException() {
        super("Unsupported data source type", null);
    }
}
