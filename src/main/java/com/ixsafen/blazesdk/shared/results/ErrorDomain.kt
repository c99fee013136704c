package com.ixsafen.blazesdk.shared.results

/**
 * The part of the SDK an error comes from.
 */
enum class ErrorDomain {
    GENERAL,
    ENTRY_POINT,
    PLAYER,
    CONTAINER,
    USER_MANAGEMENT,
    UNIVERSAL_LINK,
    PUSH,
    DATA_STORAGE,
    SHARING
}
