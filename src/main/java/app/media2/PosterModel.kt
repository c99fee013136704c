/*
 * Holds a poster's renditions together with an optional type string.
 */
package app.media2

data class PosterModel(
    val renditions: List<RenditionsModel>,
    val type: String?,
)
