/*
 * Sorts aspect-ratio renditions by their ratio, smallest first, e.g. 0.5625 before 1.78.
 */
package playable.ratio

import app.media2.AspectRatioDimensionModel

/** Narrower ratios first. */
class RatioAscending : Comparator<AspectRatioDimensionModel> {
    override fun compare(a: AspectRatioDimensionModel, b: AspectRatioDimensionModel): Int = compareValues(a.ratio, b.ratio)
}
