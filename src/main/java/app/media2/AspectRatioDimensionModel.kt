/*
 * Describes a width and height as a "W:H" label and a ratio that is set only when both sides are
 * positive.
 */
package app.media2

data class AspectRatioDimensionModel(
    val width: Double,
    val height: Double,
) {
    /**
     * toInt truncates, so 16.9 by 9.0 gives "16:9".
     */
    val dimensions: String = "${width.toInt()}:${height.toInt()}"

    val ratio: Double?
        get() = if (height > 0 && width > 0) width / height else null
}
