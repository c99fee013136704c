package app.auth.util

/**
 * True when the value is there.
 */
fun Any?.isNotNull(): Boolean = this != null

/** True when the value is missing. */
fun Any?.isNull(): Boolean = this == null
