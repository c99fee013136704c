package com.ixsafen.blazesdk.utils.parsing

/**
 * An enum known by the string [value] it is sent as.
 */
interface EnumWithValue {
    val value: String
}
