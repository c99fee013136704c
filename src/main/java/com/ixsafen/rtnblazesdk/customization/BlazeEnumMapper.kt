/*
 * Contract for values that carry a raw string and convert to a target type T.
 */
package com.ixsafen.rtnblazesdk.customization

import androidx.annotation.Keep

@Keep
interface BlazeEnumMapper<T> {
    fun mapToBlazeEnumClass(): T
    val rawValue: String
}
