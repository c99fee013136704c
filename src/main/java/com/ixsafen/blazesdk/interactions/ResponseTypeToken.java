package com.ixsafen.blazesdk.interactions;

import com.google.common.reflect.TypeToken;

/**
 * Utility class for getting the Type of a parameterized class.
 */
public final class ResponseTypeToken extends TypeToken {
}
