/*
 * Sorts renditions by ratio, largest first, by swapping the arguments to compareValues.
 */
package playable.ratio

import app.media2.AspectRatioDimensionModel

/** Wider ratios first. */
class RatioDescending : Comparator<AspectRatioDimensionModel> {
    override fun compare(a: AspectRatioDimensionModel, b: AspectRatioDimensionModel): Int = compareValues(b.ratio, a.ratio)
}
