/*
 * Returns a subList view of up to desiredCount items from start. A non-positive count or an
 * out-of-range start gives an empty list. Example: size 5, start 3, count 10 gives items 3 and 4.
 */
package app.auth.util

fun <T> safeSubList(
    items: List<T>,
    start: Int,
    desiredCount: Int
): List<T> {
    if (desiredCount <= 0) return emptyList()
    if (start !in items.indices) return emptyList()
    val end = start + minOf(desiredCount, items.size - start)
    return items.subList(start, end)
}
