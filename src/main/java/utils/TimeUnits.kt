package utils

/** Milliseconds as whole seconds. */
fun Long.toSeconds(): Long = this / 1000
