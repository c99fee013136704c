package util

/** Milliseconds as the seconds that analytics events carry. */
fun Long.millisToSeconds(): Double = this / 1000.0
