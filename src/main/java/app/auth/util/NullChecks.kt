package app.auth.util

/**
 * True when the value is there.
 */
fun Any?.isNotNull(): Boolean = this != null
