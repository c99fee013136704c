/*
 * Orders feature flags by group alone using compareValues, so a null group sorts before any other
 * group.
 */
package app.xray.logs

import com.calletro.debugging.DebugFeatures

internal class FeatureGroupComparator : Comparator<DebugFeatures.FeatureFlag> {
    override fun compare(a: DebugFeatures.FeatureFlag, b: DebugFeatures.FeatureFlag) =
        compareValues(a.group, b.group)
}
