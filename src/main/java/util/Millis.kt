package util

/** Milliseconds as seconds, with their fraction (1500 gives 1.5). */
fun Long.millisToSeconds(): Double = this / 1000.0
