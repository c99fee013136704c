/*
 * Lists the distinct aspect ratios of renditions, skipping nulls and keeping the first ratio for
 * each label.
 */
package app.media2

fun List<RenditionsModel>.extractUniqueAspectRatios(): List<AspectRatioDimensionModel> {
    return this.mapNotNull { it.aspectRatio }
        .distinctBy { it.dimensions }
}
