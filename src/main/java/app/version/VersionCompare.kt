package app.version

/** Dotted versions compare by their numbers ("1.18.0" after "1.9"); a missing bound is open. */
private fun String.compareVersion(other: String): Int {
    val a = split('.').map { it.toIntOrNull() ?: 0 }
    val b = other.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(a.size, b.size)) {
        val c = a.getOrElse(i) { 0 }.compareTo(b.getOrElse(i) { 0 })
        if (c != 0) return c
    }
    return 0
}

internal fun String.isVersionInRange(from: String?, to: String?): Boolean =
    (from == null || compareVersion(from) >= 0) && (to == null || compareVersion(to) <= 0)

internal fun String.isVersionEqualTo(other: String): Boolean = compareVersion(other) == 0
