/*
 * Orders feature flags with the supplied comparator and compares ids only when that comparator
 * reports a tie, so flags in the same group sort by id.
 */
package app.xray.logs

import com.calletro.debugging.DebugFeatures

internal class GroupThenIdComparator(
    private val groupComparator: Comparator<DebugFeatures.FeatureFlag>,
) : Comparator<DebugFeatures.FeatureFlag> {
    override fun compare(a: DebugFeatures.FeatureFlag, b: DebugFeatures.FeatureFlag): Int {
        val byGroup = groupComparator.compare(a, b)
        if (byGroup != 0) return byGroup
        return compareValues(a.id, b.id)
    }
}
