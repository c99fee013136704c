/*
 * Describes one rendition: its URL, optional bit rate, file size and aspect ratio.
 */
package app.media2

data class RenditionsModel(
    val url: String,
    val bitRate: Float?,
    val fileSize: Float?,
    val aspectRatio: AspectRatioDimensionModel?,
)
