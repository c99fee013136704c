package com.calletro.util

object StringUtil {
    @JvmStatic
    fun isEmpty(value: String?): Boolean = value.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(value: String?): Boolean = !isEmpty(value)

    /** "true" in any case is true; anything else, null included, is false. */
    @JvmStatic
    fun booleanValue(value: String?): Boolean = value.toBoolean()

    /** The parts of [value] between [delimiter]s, trimmed, empty ones left out. */
    @JvmStatic
    fun toArray(value: String?, delimiter: String): Array<String> =
        value.orEmpty().split(delimiter).map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
}
